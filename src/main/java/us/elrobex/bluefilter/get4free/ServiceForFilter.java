/*
 * Shows a full-screen, translucent, tinted image over other windows while the service runs. Each
 * onStartCommand removes any earlier overlay and builds a new ImageView from the filter drawable.
 * Its alpha and tint come from the app's private preferences, and it is added through the
 * WindowManager. onDestroy removes it again. A bitmap resize helper and a SurfaceView subclass
 * that paints a bitmap are also defined here.
 */
package us.elrobex.bluefilter.get4free;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;
import android.widget.ImageView;

public class ServiceForFilter extends Service {

    /**
     * Removed in onDestroy only when both fields are non-null.
     */
    private HUDView mView;
    private WindowManager mWindowManager;

    /**
     * Current overlay window state; replaced on every start and removed on destroy.
     */
    private WindowManager windowManager;
    private ImageView overlay;
    private WindowManager.LayoutParams params;
    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mWindowManager != null && mView != null) {
            // Removal errors are swallowed, so teardown always goes on to the second overlay.
            try {
                mWindowManager.removeView(mView);
            } catch (Exception e) {
            }
        }

        if (windowManager != null && overlay != null) {
            try {
                windowManager.removeView(overlay);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // A start while running replaces the overlay rather than stacking a second one.
        if (windowManager != null && overlay != null) {
            try {
                windowManager.removeView(overlay);
            } catch (Exception e) {
            }
        }
        windowManager = ( WindowManager ) getSystemService ( WINDOW_SERVICE );
        overlay = new ImageView(this);
        overlay.setImageResource(R.drawable.filter);
        // The stored transparency plus 5 becomes the 0–255 alpha; with nothing saved, 30 gives 35.
        overlay.setAlpha(this.getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("transp", 30) + 5);
        // SRC_ATOP tints only the drawable's visible pixels with the saved color, blue by default.
        overlay.setColorFilter(this.getSharedPreferences(getPackageName(), MODE_PRIVATE).getInt("filter", Color.BLUE), PorterDuff.Mode.SRC_ATOP );

        // Stretches the drawable to fill the whole window, ignoring its aspect ratio.
        overlay.setScaleType(ImageView.ScaleType.FIT_XY);

        // Both branches ask for a full-screen translucent window with the same flags; only the
        // window type differs by API level.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            params = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, 17039928, PixelFormat.TRANSLUCENT);
        }
        else{
            params = new WindowManager.LayoutParams( WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT, 256, 17039928, PixelFormat.TRANSLUCENT);
        }

        params.gravity = Gravity.CENTER;

        // If adding fails, for example without overlay permission, the service stops itself.
        try {
            windowManager.addView ( overlay, params );
        } catch (Exception e) {
            stopSelf();
        }

        // Sticky, so the system may restart the service after killing it; the intent, which may
        // then be null, is not read here.
        return Service.START_STICKY;
    }

    /**
     * Scales by the ratio of target to source size; for example, 100x50 to 200x200 gives factors
     * 2.0 and 4.0. The source bitmap is recycled, so callers must not use it afterwards.
     */
    public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {
        int width = bm.getWidth();
        int height = bm.getHeight();
        float scaleWidth = (( float ) newWidth) / width;
        float scaleHeight = (( float ) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        Bitmap resizedBitmap = Bitmap.createBitmap( bm, 0, 0, width, height, matrix, false );
        bm.recycle();
        return resizedBitmap;
    }

    /**
     * Paints its bitmap at the top-left corner once its surface exists.
     */
    class HUDView extends SurfaceView implements SurfaceHolder.Callback{

        Handler mHandler = new Handler();
        Bitmap bitmap = null;
        SurfaceHolder holder = getHolder();

        public HUDView(Context context, Bitmap bmp) {
            super ( context );
            holder.addCallback(this);
            holder.setType ( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
            this.bitmap = bmp;
        }

        @Override
        protected void onDraw(Canvas canvas) {

            // With no bitmap set, nothing is drawn.
            if (canvas != null && this.bitmap != null) {
                try {
                    canvas.drawBitmap(this.bitmap, 0, 0, null);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // SurfaceView skips onDraw by default; clearing this flag lets the bitmap be
                // painted.
                setWillNotDraw(false);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; the service is only started and stopped.
        return null;
    }

}
