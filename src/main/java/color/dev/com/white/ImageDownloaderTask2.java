package color.dev.com.white;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Same flow as LoadPictureTask, but the target view comes from a SongAdapter.ViewHolder.
 */
class ImageDownloaderTask2 extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private Context mContext;

    /**
     * Weak reference to the view as it was at the start, so the download does not keep it alive;
     * it is only used for the comparison in onPostExecute.
     */
    private final WeakReference<ImageView> imagen;

    public ImageDownloaderTask2(SongAdapter.ViewHolder holder, int position) {
        imageViewReference = new WeakReference<ImageView>(holder.imagen);
        this.imagen=new WeakReference<ImageView>(holder.imagen);
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Log.v("IMAAGEN","="+params[0]);
        return LoadPictureTask.downloadBitmap(mContext,params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        try {
            if (imageViewReference != null) {
                final ImageView imageView = imageViewReference.get();
                // Both branches only log; the view update below runs either way.
                if(imageView==imagen.get()){
                    Log.v("ACIERTO","V");
                }
                else{
                    Log.v("ERRROOOR","X");
                }

                // When the view was collected, the downloaded bitmap is discarded.
                if (imageView != null) {
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageDrawable(imageView.getContext().getResources().getDrawable(R.drawable.icono));
                    }
                }
            }
        } catch (Exception e) {}
    }
}
