/*
 * Runs a GL render loop on its own thread, driven by a bounded queue of tasks posted from the
 * wallpaper engine. Each pass drains the queue, running every task on this thread and waking any
 * caller blocked in enqueueAndWait, then draws a frame when gl exists and a surface is ready, and
 * sleeps about 5 ms. A PauseTask parks the thread until another task arrives; a StopTask ends the
 * loop, after which the renderer and EGL are torn down.
 */
package ween.livewallpaper.WaterMagicTouchLiveWallpaper;

import android.view.SurfaceHolder;

import java.util.concurrent.ArrayBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class RenderThread extends Thread {

    private Renderer renderer;
    //wallpaper specific
    private VisibilityListener visibilityListener;

    //GL
    private EglHelper eglHelper = new EglHelper();
    private GL10 gl;

    /**
     * Set only on the render thread, by StopTask or by an interrupted PauseTask; the loop checks
     * it between tasks.
     */
    private boolean exited = false;
    private boolean surfaceReady = false;

    /**
     * Holds at most 10 tasks; once full, enqueue and enqueueAndWait block in put until the thread
     * takes one.
     */
    private ArrayBlockingQueue<Runnable> eventQueue = new ArrayBlockingQueue<>(10);

    public void requestExitAndWait() {
        // If the thread is parked in a PauseTask, this StopTask wakes it: the pause takes it, puts
        // it back, and the drain loop then runs it.
        enqueue(new StopTask());
        try {
            join();
        } catch (InterruptedException e) {

        }
    }

    public void attachSurface(SurfaceHolder surfaceHolder) {
        // Queuing a pause before start makes the thread's first action to park until the next
        // task, normally the surfaceCreated task.
        pauseRendering();
        start();
    }

    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        enqueueAndWait(new Runnable() {
            @Override
            public void run() {
                gl = eglHelper.createSurface(surfaceHolder);
                surfaceReady = true;
                renderer.onSurfaceChanged(gl, width, height);
            }
        });
    }

    public void setVisibilityListener(VisibilityListener listener) {
        this.visibilityListener = listener;
    }

    public void setRenderer(Renderer renderer) {
        this.renderer = renderer;
    }

    public boolean enqueue(Runnable runnable) {
        try {
            eventQueue.put(runnable);
            return true;
        } catch (InterruptedException ex) {
            return false;
        }
    }

    public void pauseRendering() {
        enqueue(new PauseTask());
    }

    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        enqueueAndWait(new Runnable() {
            @Override
            public void run() {
                // The config is chosen before the surface is created, and the same
                // eglHelper.config is then handed to the renderer.
                eglHelper.chooseConfig(4, 4, 4, 0, 0, 0);
                gl = eglHelper.createSurface(surfaceHolder);
                surfaceReady = true;
                renderer.onSurfaceCreated(gl, eglHelper.config);
            }
        });
    }

    public boolean enqueueAndWait(Runnable runnable) {
        try {
            // The caller holds the task's lock from put until wait, and the render thread needs
            // that same lock to notify, so the notify cannot happen before this wait begins.
            synchronized (runnable) {
                eventQueue.put(runnable);
                runnable.wait();//wait until the runnable is executed
            }
            return true;
        } catch (InterruptedException ex) {
            return false;
        }
    }

    public void resumeRendering() {
        enqueue(new ResumeTask());
    }

    /**
     * Returns once the render thread has stopped drawing to the surface, then parks it.
     */
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        enqueueAndWait(new Runnable() {
            @Override
            public void run() {
                surfaceReady = false;
            }
        });
        pauseRendering();
    }

    @Override
    public void run() {
        while (!exited) {
            // Tasks run in queue order, and a StopTask ends the drain at once.
            for (Runnable runnable = eventQueue.poll(); runnable != null && !exited; runnable = eventQueue.poll()) {
                runnable.run();
                synchronized (runnable) {
                    runnable.notifyAll();
                }
                if (exited)
                    break;//if we are not executing tasks don't wait
            }
            // No frame is drawn until a surface task has produced gl, nor while no surface is ready.
            if (!exited && gl != null) {
                if (surfaceReady) {
                    renderer.onDrawFrame(gl);
                    //Actually perform drawing
                    eglHelper.swapBuffers();
                }
                try {
                    synchronized (this) {
                        // Paces frames at about 5 ms per pass; an interrupt here queues a pause
                        // rather than ending the loop.
                        this.wait(5L);
                    }
                } catch (InterruptedException ex) {
                    pauseRendering();
                }
            }
        }
        renderer.onSurfaceDestroyed();
        eglHelper.finish();
    }

    class PauseTask implements Runnable {

        @Override
        public void run() {
            if (visibilityListener != null)
                visibilityListener.onInvisible();
            //just wait
            try {
                // Blocks until any task arrives, then requeues it at the tail so the drain loop
                // still runs it; an interrupt while waiting ends the thread instead.
                eventQueue.put(eventQueue.take());
            } catch (InterruptedException ex) {
                exited = true;
            }
        }
    }

    //Task that ends the render loop
    class StopTask implements Runnable {

        @Override
        public void run() {
            surfaceReady = false;
            exited = true;
        }
    }

    class ResumeTask implements Runnable {

        @Override
        public void run() {
            if (visibilityListener != null)
                visibilityListener.onVisible();
        }
    }

    public static interface Renderer {

        public void onSurfaceCreated(GL10 gl, EGLConfig config);

        public void onSurfaceChanged(GL10 gl, int width, int height);

        public void onDrawFrame(GL10 gl10);

        public void onSurfaceDestroyed();
    }

    public static interface VisibilityListener {

        public void onInvisible();

        public void onVisible();
    }
}
