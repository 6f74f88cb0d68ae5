/*
 * Downloads an image on a background thread and shows it in an ImageView, falling back to the
 * R.drawable.icono drawable when nothing could be decoded. The view is held only through a weak
 * reference, so a view discarded while the download runs is skipped. downloadBitmap is static, so
 * other tasks can reuse the same fetch and decode.
 */
package color.dev.com.white;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;

class LoadPictureTask extends AsyncTask<String, Void, Bitmap> {

    private final WeakReference<ImageView> imageViewReference;
    private Context mContext;

    public LoadPictureTask(ImageView imageView, Context context) {
        imageViewReference = new WeakReference<ImageView>(imageView);
        mContext = context;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        Log.v("IMAAGEN","="+params[0]);
        return downloadBitmap(mContext,params[0]);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (isCancelled()) {
            bitmap = null;
        }

        try {
            if (imageViewReference != null) {
                // get() returns null once the view has been garbage collected, and then nothing is
                // drawn.
                final ImageView imageView = imageViewReference.get();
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

    public static Bitmap downloadBitmap(Context context, String url) {
        HttpURLConnection urlConnection = null;
        try {
            URL uri = new URL(url);
            urlConnection = (HttpURLConnection) uri.openConnection();
            // Any status other than 200 yields null, as do malformed URLs and I/O errors caught
            // below. decodeStream also returns null for data that is not an image. The finally
            // block disconnects on every path, after decoding has read the stream.
            if(urlConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = urlConnection.getInputStream();
                if (inputStream != null) {
                    return BitmapFactory.decodeStream(inputStream);
                }
            }
        } catch (Exception e) {
            Log.w("ImageDownloader", "Error downloading image from " + url);
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
        }
        return null;
    }
}
