package cn.fennorix.zxingportrait.common.executor;

import android.os.AsyncTask;

/** Abstraction for starting an {@link AsyncTask}. */
public interface AsyncTaskExecInterface {

  <T> void execute(AsyncTask<T, ?, ?> task, T... args);
}
