/*
 * Queues HttpRequest objects and posts them one batch at a time from sendTask, which runs on the
 * inherited handler after a delay. enqueueRequest and scheduleRetry read running and delayPending
 * under the queue lock and post sendTask only when neither is set. Each run drains the queue: it
 * merges untouched requests into the head, posts the head's next batch, and on failure resends
 * that same batch up to three more times before dropping the request. When the listener reports no
 * network the run stops and sets waitingNetwork, and onNetworkChanged restarts sending once a
 * connection returns.
 */
package com.up.ads.http.session;

import com.up.ads.core.event.queue.BaseEventQueue;
import com.up.ads.core.util.Logger;
import com.up.ads.core.config.log.LogConfig;
import com.up.ads.core.event.queue.http.HttpSessionListener;
import com.up.ads.base.net.http.HttpPoster;
import com.up.ads.base.net.monitor.NetworkChangeListener;
import com.up.ads.base.net.monitor.NetworkMonitor;

import java.util.List;

public class HttpSession
    extends BaseEventQueue<HttpRequest>
    implements NetworkChangeListener
{
    private HttpSessionListener listener;
    private int requestCounter;
    /**
     * Set when a run stops for lack of network; onNetworkChanged restarts sending only while it is
     * true.
     */
    private boolean waitingNetwork;
    
    private Runnable sendTask = new Runnable()
    {      
        @Override
        public void run()
        {
            // Cleared on entry so that, once running is also false, enqueueRequest or
            // scheduleRetry can post a new run.
            delayPending = false; 
            
            if (listener != null && !listener.isNetworkAvailable())
            {
                // 网络未连接时停止发送，等待网络恢复
                waitingNetwork = true;
                if (LogConfig.networkDebug)
                    Logger.log("mTryExeHttpSendRequestRun，网络未连接，停止发送，等待网络");
                // Returns without setting running, so a later enqueue or a reconnect through
                // onNetworkChanged can post the task again.
                return;
            }
            
            waitingNetwork = false;
            boolean exit = false;
            HttpRequest requestTemp = null;

            while (!exit)
            {
                requestTemp = null;

                lockQueue();

                running = true;
                int size = queue.size();
                if (LogConfig.debug)
                    Logger.log("mTryExeHttpSendRequestRun list size: " + queue.size());

                if (size > 0)
                {
                    //顺序递增发送
                    requestTemp = queue.get(0);
                    if (LogConfig.debug)
                        Logger.log("mTryExeHttpSendRequestRun request: " + requestTemp + "，geTryTimes: "
                                + requestTemp.getTryCount());

                    // 支持分包重试的支持，但见是同一个request的再次送出，即不尝试合并任何包
                    if (requestTemp.items != null && requestTemp.getConsumedCount() == 0
                            && requestTemp.items.size() < 50)
                        for (int temp = 1; temp < size && requestTemp.items.size() < 50; )
                        {
                            // Only a head that has sent nothing and holds fewer than 50 items
                            // absorbs later untouched requests; whole lists are added, so 40 plus
                            // 30 gives a head of 70, and absorbed requests leave the queue.
                            HttpRequest testRequest = queue.get(temp);
                            // 判断此request是否直接就行合并/或厚积合并
                            if (testRequest.items != null && testRequest.getConsumedCount() == 0)
                            {
                                requestTemp.items.addAll(testRequest.items);
                                queue.remove(testRequest);
                                size = queue.size();
                                // temp is not advanced after a removal because the following
                                // request has shifted into that index.
                                continue;
                            }
                            temp++;
                        }
                }
                else
                {
                    exit = true;
                    // Cleared under the same lock as the empty check, so a request enqueued from
                    // here on posts a new run.
                    running = false;
                }

                unlockQueue();

                if (requestTemp != null && requestTemp.items != null)
                {
                    // 已尝试过发送，则重发上次生成的数据
                    boolean retrying = requestTemp.getTryCount() > 0;
                    // 初次尝试，判断一下是否还有数据可以发送，如果数据已经无可发送了（例如列表里面都是无数据的Map），
                    // 就把这个会话结束
                    if (!retrying && !requestTemp.hasMore())
                    {
                        lockQueue();
                        queue.remove(requestTemp);
                        unlockQueue();
                        continue;
                    }
                    // A batch that has failed before is resent from getPayload() unchanged;
                    // nextPayload would skip it, since consumedCount already points past it.
                    String post = retrying ? requestTemp.getPayload() : requestTemp.nextPayload();

                    if (post == null)
                    {
                        lockQueue();
                        queue.remove(requestTemp);
                        unlockQueue();
                        continue;
                    }

                    if (LogConfig.debug)
                        Logger.log("[Request-" + requestTemp.sequence + "-P"+requestTemp.getBatchCount()+"]" + "第" + (requestTemp.getTryCount() + 1) + "次"+requestTemp.getLastBatchSize()+"条发送数据的id列表："
                                + requestTemp.getIdList());

                    boolean requestSuccess = 
                    		HttpPoster.post(post);
                    
                    // Counted on every post, success or failure, so isExhausted caps the total
                    // posts over the request's whole life.
                    requestTemp.incrementSendCount();
                    if (requestSuccess)
                    {
                        // 发送数据成功
                        if (LogConfig.debug)
                            Logger.log("[Request-" + requestTemp.sequence + "-P"+requestTemp.getBatchCount()+"]" + "第" + (requestTemp.getTryCount() + 1)
                                    + "次发送数据成功");

                        // finishRequest leaves a request with items left at the head, so the next
                        // pass sends its following batch, and no merging happens because
                        // consumedCount is above zero.
                        finishRequest(requestTemp, requestSuccess);
                    }
                    else
                    {
                        // 发送数据异常
                        if (LogConfig.debug)
                            Logger.log("[Request-" + requestTemp.sequence + "-P"+requestTemp.getBatchCount()+"]"+ "第" + (requestTemp.getTryCount() + 1) + "次发送数据失败");

                        // This point is reached only after a failed post. tryCount allows three
                        // quick resends, and sendCount is a lifetime cap.
                        if (requestTemp.canRetry() && !requestTemp.isExhausted())
                        {
                            // 一口气连发三次
                            if (listener == null || listener.isNetworkAvailable())
                            {
                                // The loop then resends the same payload at once; a batch that
                                // keeps failing is posted four times, at tryCount 0, 1, 2 and 3,
                                // before it is dropped.
                                requestTemp.incrementTryCount();
                            }
                            else
                            {
                                // tryCount is raised to at least one below, so the next run
                                // resends this batch instead of calling nextPayload.
                                if (LogConfig.debug)
                                    Logger.log("[Request-" + requestTemp.sequence + "-P"+requestTemp.getBatchCount()+"]" + "第" + (requestTemp.getTryCount() + 1) + "网络未连接，中断发送");

                                // 检测网络异常，则中断请求，等待新数据的推入，等待(不去)网络恢复
                                if (requestTemp.getTryCount() == 0)
                                    // 网络切换，重尝试机会一次
                                    requestTemp.incrementTryCount();
                                if (LogConfig.debug)
                                    Logger.log("mTryExeHttpSendRequestRun failed request: " + requestTemp + "，geTryTimes: "
                                            + requestTemp.getTryCount());
                                
                                waitingNetwork = true;//等待网络
                                // The request stays queued; running is cleared after the loop and
                                // onNetworkChanged schedules the next run.
                                break;
                            }
                        }
                        else
                        {
                            // 重复尝试三次都遇到失败，则反复重发判定结束
                            finishRequest(requestTemp, false);

                            // 网络仍可用则继续发送其他数据，否则等待网络
                            if (listener == null || listener.isNetworkAvailable())
                            {
                                // finishRequest has removed the whole request, including items
                                // never sent, and the loop goes on with the next queued request.
                                if (LogConfig.debug)
                                    Logger.log("mTryExeHttpSendRequestRun give up current request，try to send other datas. ");
                            }
                            else
                            {
                            	waitingNetwork = true;
                                break;
                            }
                        }
                    }
                }
            }
 
            // Reached on every way out of the loop, including the network breaks, so a later
            // enqueue can post sendTask again.
            lockQueue();
            running = false;
            if (LogConfig.debug)
                Logger.log("HttpSession mTryExeHttpSendRequestRun 执行完成，剩余任务数：" + queue.size());
            unlockQueue();
        }        
    };

	public void setListener(HttpSessionListener listener)
	{
		this.listener = listener;
    }
	
	public boolean isBusy()
	{
        // Two or more queued requests count as busy, including the one being sent.
        return getQueueSize() >= 2;
	}
	
	public int getPendingCount()
	{
		// Reads the size without the queue lock, unlike getQueueSize.
		if (queue != null)
		{
			return queue.size();
		}
		else
		{
			return 0;
		}
	}

    public int getQueueSize()
    {
        int count = 0;
    	lockQueue();
        if(queue == null)
        	count = 0;
        else
        {
        	count = queue.size();
        }
        unlockQueue();
        return count;
    }

    public void enqueueData(List data)
	{
		// Null or empty lists are ignored, so no request is queued.
		if (data != null && data.size() > 0)
		{
            enqueueRequest(new HttpRequest(data));
		}
	}
	
	private void enqueueRequest(HttpRequest request)
	{
	    lockQueue();
        queue.add(request);
        requestCounter++;

        // Sequence numbers start at 1 and follow enqueue order; here they only label log lines.
        request.sequence = requestCounter;
        
        boolean busy = running;
        boolean delayWaiting = delayPending;
        unlockQueue();

        if (LogConfig.debug)
            Logger.log("addRequest size: " + queue.size());
        // No post is added while a run is active or one is already waiting.
        if (!busy && !delayWaiting)
        {
            delayPending = true;
            // Requests enqueued during this 50 ms delay are already queued when the run starts, so
            // they can be merged into the head.
            handler.postDelayed(sendTask, HttpRequest.RETRY_DELAY);
        }
    }

	public void scheduleRetry(int millis)
    {
        boolean busy = false;
        boolean delayWaiting = false;

        lockQueue();
        busy = running;
        delayWaiting = delayPending;
        unlockQueue();

		// Same rule as enqueueRequest; an active or pending run will pick up the queue anyway, so
		// the call only logs.
		if (busy == false && delayWaiting == false)
		{
		    delayPending = true;
            handler.postDelayed(sendTask, millis);
		}
		else if (LogConfig.debug)
		{
		    Logger.log("doTryAgain 当前任务繁忙，busing："+busy+"，existDelayTrying " + delayWaiting);
		}
    }
    
	private void finishRequest(HttpRequest request, boolean isSuccess)
	{
		if (LogConfig.debug)
		    Logger.log("doFinishAfterHttpPost success："+isSuccess);
		// Resetting tryCount gives the request's next batch its own three retries.
		if (isSuccess) request.resetTryCount();

		// A failed request is removed together with any unsent items; a successful one stays
		// queued until all its items are consumed.
		if (!isSuccess || !request.hasMore())
		{
		    lockQueue();
			queue.remove(request);
			unlockQueue();
		}

		if (listener != null)
		{
		    if (LogConfig.debug)
		        Logger.log("doFinishAfterHttpPost call requestComplete");
			// Called for each successful batch and once when a request is given up.
			listener.onRequestComplete(request, isSuccess);
		}
	}
	
	@Override
	public void onNetworkChanged(boolean connected, boolean isWifi)
	{
        if (LogConfig.debug)
            Logger.log("ALYHttpSession onNetWorkChanged, connted: " + connected + ",iswifi: " + isWifi + ", waitnetwork: "
                    + waitingNetwork);

        // Sending restarts only if a run stopped for lack of network; other changes are logged and
        // ignored.
        if (waitingNetwork && connected)
        {
            waitingNetwork = false;
            scheduleRetry(100);
        }	
    }


    public HttpSession()
	{
		// Registering with the shared NetworkMonitor lets onNetworkChanged receive connectivity
		// changes.
		NetworkMonitor.getInstance().addListener(this);
	}

}
