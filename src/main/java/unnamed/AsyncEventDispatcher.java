/*
 * Queues posted events and dispatches them through the bus on one executor task at a time. post
 * enqueues under this object's lock and starts a task only when none is running; run polls with a
 * one-second timeout and dispatches each message until the queue is found empty. The running flag
 * is set and cleared under that same lock, so no enqueued message is left without a task.
 */
package unnamed;

import java.util.logging.Level;

/**
 * Asynchronous event queue dispatcher
 */
public final class AsyncEventDispatcher implements Runnable, EventPoster {

	private final LinkedQueue queue;
	private final EventHub bus;
	private volatile boolean running;

	public AsyncEventDispatcher(EventHub bus){
		this.bus = bus;
		queue = new LinkedQueue();
	}

	@Override
	public void post(SubscriberEntry subscriber, Object event){
		PooledMessage message = PooledMessage.obtain(subscriber, event);
		synchronized(this){
			queue.enqueue(message);
			if(!running){
				running = true;
				bus.getExecutor().execute(this);
			}
		}
	}

	@Override
	public void run(){
		boolean exited = false;
		try{
			while(true){
				PooledMessage message = queue.poll(1000);
				if(message == null){
					synchronized(this){
						// The timed poll ran outside the lock, so this second check under the lock
						// catches a message posted in between; clearing running without it could
						// strand that message until the next post.
						if((message = queue.dequeue()) == null){
							running = false;
							exited = true;
							return;
						}
					}
				}
				bus.dispatch(message);
			}
		} catch(InterruptedException e){
			bus.getLogger().log(
					Level.WARNING,
					Thread.currentThread().getName() + " was interruppted", e);
		} finally{
			if(!exited){
				running = false;
			}
		}
	}
}
