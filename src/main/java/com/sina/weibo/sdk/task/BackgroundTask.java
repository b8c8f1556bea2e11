/*
 * Runs a subclass's doInBackground through the public future and delivers results on the main
 * thread. The worker sets the thread priority and then calls doInBackground. The future wraps that
 * worker and orders itself against other PriorityFuture objects by the worker's priority. A
 * message with what 1 carrying a TaskResult calls onPostExecute on the main looper, then sets
 * status to FINISHED.
 */
package com.sina.weibo.sdk.task;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * 异步任务执行类
 * @param <Params> 执行任务所需要的参数类型
 * @param <Progress> 任务进度
 * @param <Result> 任务处理结果类型，实现 {@link #doInBackground()} 返回该类型
 */
public abstract class BackgroundTask<Params, Progress, Result> {
	/**
	 * The handler writes FINISHED on the main thread; volatile makes that write visible to other
	 * threads.
	 */
	volatile int status = Status.PENDING;
	int threadPriority = 5;
	/**
	 * Task 状态
	 */
	public static final class Status{
		/**
		 * 将要执行任务
		 */
		public final static int PENDING = 1;
		/**
		 * 正在执行任务
		 */
		public final static int RUNNING = 1<<1;
		/**
		 * 任务执行结束
		 */
		public final static int FINISHED = 3;
		private final static int[] VALUES = {PENDING, RUNNING, FINISHED};

		public static int[] values(){
			// Returns a copy, so callers cannot change the shared VALUES array.
			return VALUES.clone();
		}

		protected Status() {}
	}

	Params[] params;
	/**
	 * 任务执行结束调用
	 * @param result 任务执行返回结果
	 */
	protected void onPostExecute(Result result){

	}

	/**
	 * 主线程消息处理
	 */
	Handler handler = new Handler(Looper.getMainLooper()){
		public final void handleMessage(Message msg) {
			@SuppressWarnings("unchecked")
			TaskResult<Result> taskResult = (TaskResult<Result>) msg.obj;
			switch (msg.what) {
				case 1:
				// Only the first data element is passed, so a TaskResult built with no data would
				// throw here.
				taskResult.task.onPostExecute(taskResult.data[0]);
				taskResult.task.status = Status.FINISHED;
				msg.obj = null;
				break;

				default:
				break;
			}
		}
	};

	/**
	 * 任务所开启线程执行在后台期间调用
	 */
	protected abstract Result doInBackground();

	final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
		@Override
		public Result call() {
			android.os.Process.setThreadPriority(BackgroundTask.this.threadPriority);
			return doInBackground();
		}
	};

	/**
	 * Must stay declared after worker, because field initializers run in order and FutureTask
	 * rejects a null callable.
	 */
	public  final FutureTask<Result> future = new PriorityFuture(worker) {
		// 按优先级比较
		@Override
		public int compareTo(Object another) {
			// Subtraction sorts the smaller priority value first; for example, 3 against 10 gives
			// -7.
			return priority - ((PriorityFuture) another).priority;
		}
	};

	abstract static class WorkerCallable<Params, Result> implements Callable<Result>{
		Params[] params;
		int priority = 10;
	}

	/**
	 * 执行后返回的结果类型
	 */
	static final class TaskResult<Data> {
		final BackgroundTask task;
		final Data[] data;

		TaskResult(BackgroundTask task, Data... data){
			this.task = task;
			this.data = data;
		}
	}

	abstract class PriorityFuture extends FutureTask<Result> implements Comparable<Object>{
		int priority;
		public PriorityFuture(WorkerCallable workerCallable) {
			super(workerCallable);
			// Read once at construction, so a later change to worker.priority does not reorder
			// this future.
			this.priority = workerCallable.priority;
		}
	}
}
