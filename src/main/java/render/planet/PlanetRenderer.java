/*
 * Draws the shared planet parameters through a shader over a full-screen textured quad, and can
 * also render once into an offscreen buffer and save the result as a JPEG. onSurfaceCreated builds
 * the shader program and blends the left and right edges of the source bitmap into each other. It
 * then uploads the bitmap as a texture and sizes a square offscreen framebuffer, color texture and
 * depth renderbuffer to it. Until it finishes, pending keeps onDrawFrame from drawing, and
 * onSurfaceChanged derives the fit scale from that square's side. Each frame pushes the current
 * ViewParams values as uniforms, and setting saveRequested makes the next frame take the save path
 * instead of the on-screen draw.
 */
package render.planet;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.Environment;
import android.view.View;

import com.alsavel.photoeffect.tinyplanet.App;
import com.alsavel.photoeffect.tinyplanet.R;
import com.alsavel.photoeffect.tinyplanet.activity.EditActivity;
import com.alsavel.photoeffect.tinyplanet.activity.MainActivity;

import app.prefs.ActivationManager;
import app.edit.ShowResultTask;
import app.util.MediaScanTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PlanetRenderer implements GLSurfaceView.Renderer {
    private static final int COMPONENT_COUNT = 3;
    private static final int TEXTURE_COORD_COUNT = 2;
    private static final int TOTAL_COUNT = COMPONENT_COUNT + TEXTURE_COORD_COUNT;
    /**
     * Bytes per vertex: 3 position floats plus 2 texture floats at 4 bytes each, 20 in all, so
     * both attribute pointers step over the interleaved data.
     */
    private static final int STRIDE = TOTAL_COUNT * 4;
    // The dimensions of the output
    public int width;
    // height is the same as width
    public int height;

    // Ratio that fits the output into the surface
    public float scale = 1.0f;
    // True while the renderer is initializing
    public boolean pending = true;

    /**
     * A one-element array because glGetIntegerv writes into an array; filled in onSurfaceCreated
     * and used to cap the texture size.
     */
    public int maxTextureSize[] = new int[1];

    /**
     * Attribute locations looked up in onSurfaceCreated from the program's a_position and
     * a_texCoord.
     */
    public int positionLocation, texCoordLocation;

    /**
     * Both quads share their positions; the flipped one swaps T between 0 and 1. glReadPixels
     * returns the bottom row first, so the saved bitmap's first row is texture row 0.
     */
    public FloatBuffer vertexBuffer, flippedVertexBuffer;
    /**
     * Two triangles, 0-1-2 and 0-2-3, covering the quad; this is why both draw calls pass a count
     * of 6.
     */
    public ShortBuffer indexBuffer;

    public int[] texture = new int[1];
    /**
     * Linked shader program, or 0 when compiling or linking failed.
     */
    public int program;

    /**
     * The same object as ViewParams.instance, so changes made elsewhere reach the next frame
     * through setUniforms.
     */
    public ViewParams params;
    /**
     * Offscreen save target: framebuffers[0] gets frameTextures[0] as color and renderbuffers[0]
     * as depth, all width by height, and they are recreated on every surface creation.
     */
    public int[] framebuffers;
    public int[] frameTextures;
    public int[] renderbuffers;

    // True when we want to save the images
    public boolean saveRequested = false;

    public int viewWidth;
    public int viewHeight;
    /**
     * Non-null only after a surface creation has allocated the offscreen buffers, which is how the
     * next creation knows to release them.
     */
    public IntBuffer textureBuffer;
    public ByteBuffer byteBuffer;

    public IntBuffer pixels;
    /**
     * Needed for the UI-thread callbacks after a save, so it must be set before saveRequested is.
     */
    public EditActivity activity;

    /**
     * Side in pixels of the saved image; the rendered square is scaled to it.
     */
    public int outputSize;

    public Context context;

    /**
     * Create Planet Renderer
     */
    public PlanetRenderer(Context context) {
        this.context = context;
        // Direct, native-order storage so GL can read it as a client array: 4 vertices times 5
        // floats times 4 bytes gives 80 bytes.
        vertexBuffer = ByteBuffer.allocateDirect(TOTAL_COUNT * 4 * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        vertexBuffer
                .put(new float[]
                        {
                                // Order of coordinates: X, Y, Z, S, T
                                -1f, 1f, 0.f, 0.f, 0.f,
                                -1f, -1f, 0, 0.f, 1f,
                                1f, -1f, 0f, 1f, 1f,
                                1f, 1f, 0f, 1f, 0f,
                        }
                );
        // Rewind so GL reads from the first vertex.
        vertexBuffer.position(0);

        flippedVertexBuffer = ByteBuffer.allocateDirect(TOTAL_COUNT * 4 * 4).order(
                ByteOrder.nativeOrder()).asFloatBuffer();
        flippedVertexBuffer
                .put(new float[]
                        {
                                // Order of coordinates: X, Y, Z, S, T
                                -1f, 1f, 0.f, 0.f, 1f,
                                -1f, -1f, 0, 0.f, 0f,
                                1f, -1f, 0f, 1f, 0f,
                                1f, 1f, 0f, 1f, 1f,
                        }
                );
        flippedVertexBuffer.position(0);

        // 6 indices at 2 bytes each.
        indexBuffer = ByteBuffer.allocateDirect(2 * 6).order(
                ByteOrder.nativeOrder()).asShortBuffer();
        indexBuffer.put(new short[]{0, 1, 2, 0, 2, 3});
        indexBuffer.position(0);

        // The first renderer creates the shared parameters and later ones reuse them, so the
        // current settings are kept when the renderer is built again.
        if (ViewParams.instance == null) {
            ViewParams.instance = new ViewParams();
        }

        params = ViewParams.instance;
    }

    /**
     * Sets uniforms for the shader
     */
    public final void setUniforms() {
        // The size uniform is (width, width), as the output is square. glUniform calls apply to
        // the program in use, so callers must call glUseProgram first.
        FloatBuffer texSize = ByteBuffer.allocateDirect(8).
                order(ByteOrder.nativeOrder()).asFloatBuffer();
        texSize.position(0);
        texSize.put(new float[]{width, width});
        texSize.position(0);
        // Each location is looked up by name on every call; a name the shader lacks gives -1,
        // which glUniform ignores.
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "zoom"), params.zoom);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "rotate"), params.rotate);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "latitude"), params.latitude);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "longitude"), params.longitude);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "wrap"), params.wrap);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "twist"), params.twist);
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, "bulge"), params.bulge);
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, "size"), 1, texSize);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Before onSurfaceCreated completes there is no program or texture to draw with.
        if (pending) {
            return;
        }
        //Saving the image
        if (saveRequested) {
            //Initializing the frame buffer
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, framebuffers[0]);
            // The attachments are set every time before the check; if the framebuffer is
            // incomplete, saveRequested stays true and the save is tried again on the next frame.
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0, GLES20.GL_TEXTURE_2D, frameTextures[0], 0);
            GLES20.glFramebufferRenderbuffer(GLES20.GL_FRAMEBUFFER, GLES20.GL_DEPTH_ATTACHMENT, GLES20.GL_RENDERBUFFER, renderbuffers[0]);
            if (GLES20.glCheckFramebufferStatus(GLES20.GL_FRAMEBUFFER) == GLES20.GL_FRAMEBUFFER_COMPLETE) {
                // Full texture resolution, not the scaled on-screen size.
                GLES20.glViewport(0, 0, width, height);
                GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
                GLES20.glUseProgram(program);
                // Position data starts at float 0 and texture coordinates at float 3 of each
                // vertex; the buffer's position sets where each pointer begins.
                flippedVertexBuffer.position(0);
                GLES20.glVertexAttribPointer(positionLocation, COMPONENT_COUNT, GLES20.GL_FLOAT, false, STRIDE, flippedVertexBuffer);
                flippedVertexBuffer.position(3);
                GLES20.glVertexAttribPointer(texCoordLocation, TEXTURE_COORD_COUNT, GLES20.GL_FLOAT, false, STRIDE, flippedVertexBuffer);
                GLES20.glEnableVertexAttribArray(positionLocation);
                GLES20.glEnableVertexAttribArray(texCoordLocation);
                GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
                setUniforms();
                GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
                // Cleared before the file steps so a failure below does not repeat the save on
                // every frame.
                saveRequested = false;
                // 4 bytes per RGBA pixel; for example, a 2048 side needs 16 MiB.
                ByteBuffer render = ByteBuffer.allocateDirect(4 * width * height);
                GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels = render.asIntBuffer());
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(pixels);
                // Resize
                float scaled = (float) outputSize / bitmap.getWidth();
                // For example, outputSize 2048 over a 4096 render gives 0.5. The height argument
                // reuses the width because the render is square.
                Matrix matrix = new Matrix();
                matrix.postScale(scaled, scaled);
                Bitmap resize = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getWidth(), matrix, false);
                bitmap.recycle();
                // Decode without density scaling so the one-third width below uses the watermark's
                // real pixel width.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inScaled = false;
                // Unless either purchase is recorded, the watermark is drawn at one third of the
                // image width. For example, a 600-pixel watermark on a 2048 image is scaled by
                // 2048 / 3 / 600, about 1.138, to about 683 pixels.
                if (!(ActivationManager.getInstance().isPurchased("tinyplanet_remove_watermark", context)
                        || ActivationManager.getInstance().isPurchased("tinyplanet_remove_all", context))) {
                    Bitmap watermark = BitmapFactory.decodeResource(context.getResources(), R.drawable.watermark, options);
                    Canvas canvas = new Canvas(resize);
                    Matrix m = new Matrix();
                    float watermarkScale = resize.getWidth() / 3f / watermark.getWidth();
                    m.postScale(watermarkScale, watermarkScale);
                    Bitmap watermarkScaled = Bitmap.createBitmap(watermark, 0, 0, watermark.getWidth(), watermark.getHeight(), m, false);
                    watermark.recycle();
                    Matrix translation = new Matrix();
                    // Offset chosen so the watermark's right and bottom edges line up with the
                    // image's.
                    translation.setTranslate(resize.getWidth() - watermarkScaled.getWidth(), resize.getHeight() - watermarkScaled.getHeight());
                    Paint paint = new Paint();
                    paint.setFilterBitmap(true);
                    canvas.drawBitmap(watermarkScaled, translation, paint);
                    watermarkScaled.recycle();
                }
                // Save to file
                String filename = context.getResources().getString(R.string.app_name);
                // If App.outputDir is missing and storage is mounted, a folder named after the app
                // on external storage is used instead; otherwise mkdirs is tried on App.outputDir
                // itself.
                File folder = App.outputDir;
                if (!folder.exists()) {
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED))
                        folder = new File(Environment.getExternalStorageDirectory(), context.getResources().getString(R.string.app_name));
                    folder.mkdirs();
                }
                // The timestamp has second resolution with a US locale, so the digits are ASCII.
                // Two saves within the same second get the same name, and FileOutputStream then
                // truncates the existing file.
                String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
                File file = new File(folder, timestamp + ".jpg");
                try {
                    // A failed create is only logged; whether the stream opens below decides which
                    // path runs.
                    file.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileOutputStream fileout = null;
                try {
                    fileout = new FileOutputStream(file);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
                // This method runs on the GL thread, so the UI is changed through the activity's
                // UI thread: the result screen once saved, or, with no file to write, only the
                // progress hidden.
                if (fileout == null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.processView.setVisibility(View.GONE);
                        }
                    });
                } else {
                    // JPEG at quality 100; the media scan runs on a separate thread so the GL
                    // thread does not wait for it.
                    resize.compress(Bitmap.CompressFormat.JPEG, 100, fileout);
                    new Thread(new MediaScanTask(context, file)).start();

                    try {
                        fileout.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    resize.recycle();
                    MainActivity.scanFile(file, context);
                    activity.runOnUiThread(new ShowResultTask(activity, file));
                }
                bitmap.recycle();
                resize.recycle();
                render.clear();
                pixels.clear();
                // Back to the default framebuffer so the next frame draws on screen.
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        } else {
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            // The square output scaled to fit the surface, e.g. 1920x1080 gives 1080x1080.
            GLES20.glViewport(0, 0, Math.round(width * scale), Math.round(height * scale));
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glUseProgram(program);
            // Same attribute setup as the save path, but with the unflipped quad for display.
            vertexBuffer.position(0);
            GLES20.glVertexAttribPointer(positionLocation, COMPONENT_COUNT, GLES20.GL_FLOAT, false, STRIDE, vertexBuffer);
            vertexBuffer.position(3);
            GLES20.glVertexAttribPointer(texCoordLocation, TEXTURE_COORD_COUNT, GLES20.GL_FLOAT, false, STRIDE, vertexBuffer);
            GLES20.glEnableVertexAttribArray(positionLocation);
            GLES20.glEnableVertexAttribArray(texCoordLocation);
            GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);
            setUniforms();
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, 6, GLES20.GL_UNSIGNED_SHORT, indexBuffer);
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        // scale fits the square into the smaller side of the view. For example, a 1080x1920 view
        // with width 2048 gives min(0.527, 0.9375) = 0.527. width is already set, because
        // GLSurfaceView calls onSurfaceCreated first.
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_DEPTH_TEST);
        viewHeight = h;
        viewWidth = w;
        scale = Math.min((float) w / width, (float) h / height);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // Both shader sources are decrypted with MainActivity's key each time the surface is
        // created.
        String vertexSource = MainActivity.decrypt(MainActivity.getVT(), MainActivity.cryptoKey);
        String fragmentSource = MainActivity.decrypt(MainActivity.getFM(), MainActivity.cryptoKey);

        int[] validator = new int[1];
        // Helpers.loadShader returns 0 on failure, and each later step runs only if the previous
        // one succeeded. After a successful link the shaders are deleted, as the program holds
        // them; any failure leaves program at 0, and that value is stored as is.
        int vertexShader = d.d.b.b.b.k.Helpers.loadShader(GLES20.GL_VERTEX_SHADER, vertexSource);
        int fragmentShader = 0;
        int program = 0;
        if (vertexShader != 0) {
            fragmentShader = d.d.b.b.b.k.Helpers.loadShader(
                    GLES20.GL_FRAGMENT_SHADER, fragmentSource);
            if (fragmentShader == 0) {
                GLES20.glDeleteShader(vertexShader);
                vertexShader = 0;
            } else {
                program = GLES20.glCreateProgram();
                if (program != 0) {
                    GLES20.glAttachShader(program, vertexShader);
                    GLES20.glAttachShader(program, fragmentShader);
                    GLES20.glLinkProgram(program);
                    GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, validator, 0);
                    if (validator[0] == 0) {
                        GLES20.glDeleteProgram(program);
                        program = 0;
                    } else {
                        GLES20.glDeleteShader(vertexShader);
                        GLES20.glDeleteShader(fragmentShader);
                    }
                }
            }
        }

        this.program = program;
        positionLocation = GLES20.glGetAttribLocation(program, "a_position");
        texCoordLocation = GLES20.glGetAttribLocation(program, "a_texCoord");

        // Clears to transparent black.
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);

        // Get the maximum size of a texture
        GLES20.glGetIntegerv(GLES20.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);

        // Get the source bitmap
        Bitmap mirror = d.d.b.b.b.k.Helpers.croppedBitmap;
        // Determine the mirror transition size.
        int stripWidth = mirror.getWidth() / 20;
        // For example, a 4000-pixel-wide source gives 200-pixel strips that span the full height.
        int stripHeight = mirror.getHeight();
        // Copy into a mutable bitmap.
        Bitmap image = Bitmap.createBitmap(mirror.getWidth(), mirror.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        // The copy is an ARGB_8888 bitmap drawn onto through a canvas, which makes it mutable, as
        // setPixels requires, and leaves the source untouched.
        canvas.drawBitmap(mirror, 0f, 0f, new Paint());
        // The bitmap in Helpers.croppedBitmap is kept, since a recreated surface draws it again;
        // EditActivity frees it at destroy.
        int[] left = new int[stripWidth * stripHeight];
        int[] right = new int[stripWidth * stripHeight];
        // Read the left and right edge strips
        image.getPixels(left, 0, stripWidth, 0, 0, stripWidth, stripHeight);
        // The right strip is the last stripWidth columns.
        image.getPixels(right, 0, stripWidth, image.getWidth() - stripWidth, 0, stripWidth, stripHeight);
        // At x = stripWidth / 4, f = 0.25, so the left strip keeps 0.0625 of itself. The right
        // strip then takes 0.5 from the already blended left pixel, so the two statements must stay
        // in this order. Color.rgb drops alpha, making the strips opaque.
        for (int y = 0; y < stripHeight; y++) {
            for (int x = 0; x < stripWidth; x++) {
                int i = y * stripWidth + x;
                // At x = 0, f = 0, so the left pixel becomes the right one and the right pixel is
                // unchanged. Near x = stripWidth, both end up close to the original left pixel.
                float f = (float) x / stripWidth;
                float sqrtF = (float) Math.sqrt(f);
                // Mirror effect -- blend together pixels on the edges
                left[i] = Color.rgb(
                        (int) (f * f * Color.red(left[i]) + (1 - f * f) * Color.red(right[i])),
                        (int) (f * f * Color.green(left[i]) + (1 - f * f)
                                * Color.green(right[i])),
                        (int) (f * f * Color.blue(left[i]) + (1 - f * f) * Color.blue(right[i])));
                right[i] = Color.rgb(
                        (int) (sqrtF * Color.red(left[i]) + (1 - sqrtF) * Color.red(right[i])),
                        (int) (sqrtF * Color.green(left[i]) + (1 - sqrtF) * Color.green(right[i])),
                        (int) (sqrtF * Color.blue(left[i]) + (1 - sqrtF) * Color.blue(right[i])));
            }
        }
        // Set pixels back in bitmap.
        image.setPixels(left, 0, stripWidth, 0, 0, stripWidth, stripHeight);
        image.setPixels(right, 0, stripWidth, image.getWidth() - stripWidth, 0, stripWidth, stripHeight);
        // Cropping
        Bitmap cropped = Bitmap.createBitmap(image, stripWidth / 2, 0, image.getWidth() - stripWidth, stripHeight);
        image.recycle();
        // A texture larger than the GL limit does not load, so the strip is scaled to fit it.
        int largest = Math.max(cropped.getWidth(), cropped.getHeight());
        if (largest > maxTextureSize[0]) {
            // Both sides are scaled by maxTextureSize over largest using integer math. For
            // example, 8000x2000 under a 4096 limit becomes 4096x1024.
            Bitmap fitted = Bitmap.createScaledBitmap(cropped, cropped.getWidth() * maxTextureSize[0] / largest,
                    cropped.getHeight() * maxTextureSize[0] / largest, true);
            cropped.recycle();
            cropped = fitted;
        }
        // The output square's side is the texture's longer side; 4096x1024 gives a 4096 square.
        height = width = Math.max(cropped.getWidth(), cropped.getHeight());
        //Allocate a texture
        GLES20.glGenTextures(1, texture, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texture[0]);

        // Load the texture data.
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, cropped, 0);

        // Release the cropped bitmap
        cropped.recycle();
        // Linear filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

        // Ready to draw
        pending = false;

        // Release the previous offscreen buffers
        if (textureBuffer != null) {
            GLES20.glDeleteBuffers(1, textureBuffer);
            GLES20.glDeleteFramebuffers(1, framebuffers, 0);
            GLES20.glDeleteRenderbuffers(1, renderbuffers, 0);
        }
        framebuffers = new int[1];
        renderbuffers = new int[1];
        frameTextures = new int[1];

        //Allocating the frame buffer
        GLES20.glGenFramebuffers(1, framebuffers, 0);
        GLES20.glGenRenderbuffers(1, renderbuffers, 0);
        //Allocating a texture
        GLES20.glGenTextures(1, frameTextures, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, frameTextures[0]);
        // Linear filtering
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        // Clamp to edge
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        // The buffer is zero-filled and holds width times height RGBA pixels to give the frame
        // texture its storage. The depth renderbuffer below gets the same size, because
        // attachments of different sizes leave the framebuffer incomplete.
        byteBuffer = ByteBuffer.allocateDirect(width * height * 4);
        textureBuffer = byteBuffer.asIntBuffer();
        GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, textureBuffer);
        GLES20.glBindRenderbuffer(GLES20.GL_RENDERBUFFER, renderbuffers[0]);
        GLES20.glRenderbufferStorage(GLES20.GL_RENDERBUFFER, GLES20.GL_DEPTH_COMPONENT16, width, height);
        byteBuffer.clear();
    }
}
