package uk.selteza.padspro;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/** Makes the game's calls from a game thread while the main thread runs the UI queue, as on a device. */
final class GameThread {
    static <T> T call(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        Thread game = new Thread(task, "game");
        game.setDaemon(true);
        game.start();
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (!task.isDone() && System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return task.get(1, TimeUnit.SECONDS);
    }
}
