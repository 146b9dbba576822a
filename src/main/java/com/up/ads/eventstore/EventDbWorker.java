/*
 * Sends stored ad events from the SQLite table EventTable2 to the server in batches. scheduleQuery
 * queues a trigger item and posts loopTask. loopTask waits until the DbSession reports a user id,
 * then has the DbSession run queryEventsInDb. That method prunes rows that failed too often or
 * exceed the size cap, marks up to 200 sendable rows as in flight with sendState '2', and hands
 * them to the HttpSession. When a request ends, onRequestComplete deletes the rows or returns them
 * to state '1' with a higher failure count, then schedules another query if rows remain.
 */
package com.up.ads.eventstore;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.up.ads.core.db.session.DbCallback;
import com.up.ads.core.db.session.DbTask;
import com.up.ads.core.db.cursor.CursorReader;
import com.up.ads.core.event.DbSession;
import com.up.ads.core.event.SessionHost;
import com.up.ads.core.event.queue.BaseEventQueue;
import com.up.ads.core.config.log.LogConfig;
import com.up.ads.core.util.Logger;
import com.up.ads.http.session.HttpRequest;
import com.up.ads.http.session.HttpSession;
import com.up.ads.core.event.queue.http.HttpSessionListener;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 负责将数据库中的广告事件上报到服务器。
 * 
 */
public class EventDbWorker extends BaseEventQueue<EventItem> implements HttpSessionListener, SessionHost {
	
	/**
	 * Set just before each database query is dispatched; a trigger item whose timestamp is less
	 * than 20 from it is dropped without querying.
	 */
	private long lastSendTime; // 最后一次发起数据查询的时刻
	/**
	 * Read before its increment in queryEventsInDb, so the first query (value 0) runs both the
	 * every-5th and every-10th cleanup.
	 */
	private int gcRound; // 已执行查询的次数
	
	/**
	 * Once true it stays true; the user id is only checked while it is false.
	 */
	private boolean userIdReady; // 遇到没有userId的情况，直接不发送
	private boolean needsPolling; // 发送完一批数据后，继续发送数据库其它的未发送的数据
	/**
	 * While set, loopTask stops asking dbSession for the user id; resumeWaiting clears it and
	 * reschedules.
	 */
	private boolean pendingResume; // 等待userId就绪后，重新触发查询
	
	private DbSession dbSession;
	private HttpSession httpSession;
	
	
	/**
	 * Registering as listener is what routes finished requests to onRequestComplete.
	 */
	public EventDbWorker() {
		httpSession = new HttpSession();
		httpSession.setListener(this);
	}
	
	// loop - 查询，发送
	private Runnable loopTask = new Runnable() {
		@Override
		public void run() {
			// Clearing scheduled under the lock lets a later scheduleQuery post the loop again;
			// running stops it from posting a second copy while this one drains.
			lockQueue();
			scheduled = false;
			running = true;
			unlockQueue();

			boolean shouldBreak = false;
			
			// Without a user id the loop below is skipped and queued trigger items stay queued
			// until resumeWaiting reschedules.
			if(null != dbSession && !userIdReady){
				if(!pendingResume) {
					userIdReady = dbSession.isUserIdReady();
				}
				if(!userIdReady){
					pendingResume = true;
					
					if (LogConfig.debug)
						Logger.log("tryExeQueryRequest, userid\uff0c\u672a\u83b7\u53d6");
					
					shouldBreak = true;
				}
			}
			
			// Each pass takes one trigger item and, unless it is skipped, starts one full database
			// query; the loop ends when the queue is empty.
			while(!shouldBreak) {
				EventItem evt = null;
				
				lockQueue();
				if(queue.size() > 0) {
					evt = queue.remove(0);
					shouldBreak = false;
				}else{
					shouldBreak = true;
				}
				unlockQueue();
				
				if(null != evt) {
					// Example: lastSendTime 1000 and timestamp 1015 give dxtime 15, so the item is
					// dropped; 1020 would query. A zero timestamp or lastSendTime bypasses the
					// check.
					if(evt.timestamp > 0 && lastSendTime > 0) {
						long dxtime = evt.timestamp - lastSendTime;
						if(Math.abs(dxtime) < 20) {
							if (LogConfig.verbose) Logger.log("tryExeQueryRequest, \u4e24\u6b21\u8bf7\u6c42\u7684\u95f4\u9694\u65f6\u95f4\u592a\u77ed, dxtime: " + dxtime);
							continue;
						}
					}
					
					if(null != dbSession) {
						lastSendTime = System.currentTimeMillis();
						// Throwables from the query are caught so they do not leave the callback.
						// The payload argument is null here, unlike onRequestComplete, which
						// passes the request's id list.
						dbSession.execute(new DbCallback() {
							@Override
							public void onBegin(DbTask task, CursorReader reader) {
								// do nothing
							}
							
							@Override
							public void onDatabase(DbTask task, SQLiteDatabase db) {
								try {
									queryEventsInDb(db);
								} catch(Throwable e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onEnd(DbTask task, boolean success) {
								// do nothing
							}			
							
						}, null);
					} else {
						if (LogConfig.debug)
							Logger.log("tryExeQueryRequest, \u672a\u8bbe\u7f6e_dbSessionCallback\uff0c\u65e0\u6cd5\u67e5\u8be2\u53d1\u9001\u6570\u636e");
					}
				}
			}
			
			// Cleared so the next scheduleQuery posts the loop again.
			lockQueue();
			running = false;
			unlockQueue();
		}
	};
	
	@Override
	public void scheduleQuery() {
		if(null != httpSession) {
			// With more than 16 pending HTTP requests the trigger is dropped entirely, not queued.
			if(httpSession.getPendingCount() > 16){
				return;
			}
		}
		
		boolean _running;
		boolean _scheduled;
		
		lockQueue();
		queue.add(EventItem.create());
		
		_running = running;
		_scheduled = scheduled;
		unlockQueue();
		
		// If the loop is running or already posted, the item just added is picked up by that loop
		// instead.
		if(!_running && !_scheduled){
			scheduled = true;
			handler.postDelayed(loopTask, 10);
		}
	}
	
	/*
	 * 本次循环中，将要发送的数据选出来。
	 */
	void queryEventsInDb(SQLiteDatabase db){
		if(null == db)
			return;

		if (LogConfig.verbose) Logger.log("doQueryEventInDBThread callback");
		
		// 每10次查询，检查一次数据库中的要发送的数据总量是否超过允许的最大阈值，如果超过，删除老数据，只保留 6000 条数据用于发送
		boolean checkForCleanup = (gcRound % 10 == 0);
		
		// 每5次查询，删除失败次数 > 16 的数据 
		if (gcRound % 5 == 0) {
			// extra_int grows by one per failed send in resetEventsSent, so a row is removed at
			// the next fifth query after its 17th failure.
			String delSql = "Delete from EventTable2 WHERE extra_int > 16"; 
			db.execSQL(delSql);
			
			if (LogConfig.verbose) Logger.log("doQueryEventInDBGcd, \u5220\u9664\u6570\u636e\uff0cdelSql: " + delSql);
		}
		
		// 检查失败的数据，可以重试
		{
			int count = 0;
			long now = System.currentTimeMillis();
			
			// Sendable means state '1' and either never failed or failed more than 20 s ago; a row
			// that failed 15000 ms ago is excluded.
			String whereClause = " WHERE sendState='1' AND (failtime=0 OR " + now + "-failtime>20*1000)";
			
			String sql = "SELECT count(*) FROM EventTable2" + whereClause;
			CursorReader cursorReader = new CursorReader();
			Cursor openCursor = db.rawQuery(sql, null);
			cursorReader.load(openCursor);
			if(cursorReader.hasRow()) {
				cursorReader.moveToFirst();

				count = cursorReader.getInt(0, 0);
				
				if (LogConfig.debug)
					Logger.log("doQueryEventInDBGcd, \u5f53\u524d\u8868\u4e2d\u603b\u53ef\u53d1\u9001\u7684\u6570\u636e: " + count);
			} else {
				if (LogConfig.verbose)
					Logger.log("doQueryEventInDBGcd, \u68c0\u67e5\u7edf\u8ba1\u8868\u5f53\u524d\u53ef\u53d1\u9001\u7684\u6570\u636e\u603b\u91cf\u5931\u8d25: " + sql);
			}
			cursorReader.close();
			
			gcRound += 1;
			
			// Example: count 6500 deletes 500 sendable rows with the lowest level and oldest date.
			// The recount after it covers every row in the table, including in-flight ones.
			if(checkForCleanup && count > 6000) {
				/*
				 * 删除数量为总数超过 6000 的部分
				 */
				
				int _deletecount = count - 6000;
				if (LogConfig.verbose) Logger.log("doQueryEventInDBGcd, \u51c6\u5907\u5220\u9664 " + _deletecount + " \u6761\u6570\u636e");
				
				StringBuilder builder = new StringBuilder(64);
				builder.append(whereClause);
				builder.append(" ORDER  BY level ASC, date ASC LIMIT ").append(_deletecount).append(" OFFSET 0 ");
				
				StringBuilder selector = new StringBuilder("SELECT id FROM EventTable2");
				selector.append(builder);
				
				StringBuilder delSql = new StringBuilder("Delete from EventTable2 WHERE ID in (");
				delSql.append(selector);
				delSql.append(")");
				
				db.execSQL(delSql.toString());
				if (LogConfig.verbose) Logger.log("doQueryEventInDBGcd, \u5220\u9664\u6570\u636e\uff0cdelSql: " + delSql);
				
				String sql1 = "SELECT count(*) FROM EventTable2";
				CursorReader cursorReader1 = new CursorReader();
				Cursor openCursor1 = db.rawQuery(sql1, null);
				cursorReader1.load(openCursor1);
				if(cursorReader1.hasRow()) {
					cursorReader1.moveToFirst();
					count = cursorReader1.getInt(0, 0);
					cursorReader1.close();
					
					if (LogConfig.verbose) {
						Logger.log("doQueryEventInDBGcd, \u5220\u9664\u540e\uff0c\u5269\u4f59\u6570: " + count);
					}
				} else {
					if (LogConfig.verbose) {
						Logger.log("doQueryEventInDBGcd, \u6267\u884c\u5220\u9664\u540e\u67e5\u8be2\u8bed\u53e5\u5931\u8d25: " + sql1);
					}
				}
			}
			
			if(count > 0) {
				if(checkForCleanup) {
					if (LogConfig.verbose)
						Logger.log("doQueryEventInDBGcd, \u5f53\u524d\u8868\u4e2d\u6709\u6570\u636e: " + count);
				}
				
				StringBuilder selector = new StringBuilder();
				selector.append(whereClause);
				// The batch favours the highest level, then the newest date, then the earliest
				// failtime, capped at 200 rows.
				selector.append(" ORDER  BY level DESC, date DESC, failtime ASC LIMIT ").append(200).append("  OFFSET 0 ");

				
				String sql2 = "SELECT ID,key,value FROM EventTable2" + selector;
				CursorReader cursorReader2 = new CursorReader();
				Cursor openCursor2 = db.rawQuery(sql2, null);
				cursorReader2.load(openCursor2);
				if(cursorReader2.hasRow()) {
					cursorReader2.moveToFirst();
					
					ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
					
					StringBuilder idsBuilder = new StringBuilder();
					idsBuilder.append(" ( ");
					// Builds one map per row with keys ID, key and value, plus an id list such as
					// " ( 4,7,9," whose trailing comma is removed below.
					while (cursorReader2.hasRow()) {
						HashMap<String, Object> map = new HashMap<String, Object>();
						map.put("ID", cursorReader2.getLong("ID"));
						map.put("key", cursorReader2.getString("key"));
						map.put("value", cursorReader2.getString("value"));
						
						list.add(map);
						
						idsBuilder.append(cursorReader2.getLong("ID")).append(",");
						cursorReader2.moveToNext();
					}
					
					cursorReader2.close();
					
					if (list.size() > 0 ) {
						int size = list.size();
						idsBuilder.deleteCharAt(idsBuilder.length() - 1);
						idsBuilder.append(" ) ");
						
						if (LogConfig.verbose) {
							Logger.log("doQueryEventInDBGcd, \u5f53\u524d\u8868\u4e2d\u6709\u6570\u636e: " + size);
							Logger.log("doQueryEventInDBGcd, \u66f4\u65b0\u6761\u4ef6\uff1a" + idsBuilder);
						}
						
						// State '2' keeps these rows out of later queries until onRequestComplete
						// deletes or resets them.
						db.execSQL("UPDATE EventTable2 set sendState='2' WHERE ID IN " + idsBuilder.toString());
						
						if (LogConfig.verbose)
							Logger.log("doQueryEventInDBGcd, \u66f4\u65b0 sendState = 2 \u6210\u529f");
						
						// Example: 350 sendable minus a batch of 200 leaves 150, so needsPolling
						// is set and another query may follow.
						count -= size;
						
						httpSession.enqueueData(list);
					} else {
						if (LogConfig.verbose)
							Logger.log("doQueryEventInDBGcd, \u5f53\u524d\u8868\u4e2d\u6ca1\u6709\u7b26\u5408\u6761\u4ef6\u7684\u6570\u636e: ");
					}
					
					if (LogConfig.verbose) {
						Logger.log("doQueryEventInDBGcd, \u7b2c " + gcRound + " \u6b21\u6267\u884c\u67e5\u8be2\u5b8c\u6bd5.");
					}
					
					// 是否需要轮询数据库中的数据
					if (count > 0) {
						needsPolling = true;
						// When the HttpSession is busy nothing is posted here; onRequestComplete
						// drives the next query. Without a network no query is scheduled either.
						if (!httpSession.isBusy()) {
							/*
							 * 否则，靠收包回调驱动重试
							 */
							if(dbSession.isNetworkAvailable()) {
								handler.postDelayed(new Runnable() {
									public void run() {
										scheduleQuery();
									};
								}, 10);
							}else{
								if(LogConfig.debug) {
									Logger.log("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u653e\u5f03\u672c\u6b21\u6570\u636e\u5e93\u8f6e\u5faa");
								}
							}
						}
					} else { // 当前消息处理完毕
						needsPolling = false;
					}
				}
				
			} //end： if(count > 0)
			
		}
	}
	
	@Override
	public void resumeWaiting() {
		// Reschedules only if loopTask stopped for a missing user id; otherwise does nothing.
		if(pendingResume) {
			pendingResume = false;
			scheduleQuery();
		}
	}
	
	@Override
	public void setDbSession(DbSession dbSession) {
		this.dbSession = dbSession;
	}
	
	@Override
	public boolean isNetworkAvailable() {
		// Dereferences dbSession directly, so setDbSession must have been called first.
		return dbSession.isNetworkAvailable();
	}
	
	@Override
	public void onRequestComplete(final HttpRequest request, final boolean success) {
		if (LogConfig.verbose)
			Logger.log("requestComplete, [Request-" + request.sequence + "-P" + request.hasMore() + "] \u7b49\u5f85\u5f02\u6b65\u6267\u884c" + ", success: " + success);
		
		if (dbSession == null) return;
		
		// 更新数据库中的数据状态，如果成功，则删除，否则置重试状态
		dbSession.execute(new DbCallback() {
			
			@Override
			public void onBegin(DbTask task, CursorReader reader) {
				// do nothing
			}
			
			@Override
			public void onDatabase(DbTask task, SQLiteDatabase db) {
				
				if(null != request) {
					// The payload is the id list passed as the second execute argument below; a
					// null payload skips both deletion and reset.
					String ids = (String) task.payload;
					if(null != ids) {
						
						// On failure the ids come from request.buildIdList(); a trailing comma is
						// stripped from either list before it goes into the IN clause.
						ids = success ? ids : request.buildIdList(); // 失败时从请求中取出当前要处理的数据ID
						if(ids.endsWith(",")){
							ids = ids.substring(0, ids.length() - 1);
						}
						String whereClause = " WHERE ID IN (" + ids + ")";
						
						// 更新数据库状态
						if(!success) {
							resetEventsSent(db, whereClause);
						}else{
							deleteEvents(db, whereClause);
						}
					}
				}
				
				if (LogConfig.verbose) Logger.log("requestComplete, \u662f\u5426\u9700\u8981\u8f6e\u8be2\u6570\u636e\uff1a" + (needsPolling ? "YES" : "NO"));
				
				// Schedules another query when rows remain and the session has capacity, or when
				// no request is queued at all.
				if((needsPolling && !httpSession.isBusy()) || (httpSession.getQueueSize() == 0)) { // 需要轮询且httpSession不繁忙，或没有活动请求时，本地主动驱动轮询
					if (LogConfig.verbose) Logger.log("requestComplete, httpSession\u4e0d\u662f\u5f88\u7e41\u5fd9\uff0c\u4ecd\u7136\u507f\u8bd5\u8f6e\u8be2");
					scheduleQuery();
				}
			}

			@Override
			public void onEnd(DbTask task, boolean success) {
				// do nothing
			}
			
		}, request.getIdList());
		
	}
	
	private void resetEventsSent(SQLiteDatabase db, String whereClause){
		if (LogConfig.verbose) {
			Logger.log("doResetEventInDBGcd\uff0c \u66f4\u65b0\u6761\u4ef6: " + whereClause);
		}
		
		// A clause shorter than three characters cannot name any ids, so it is skipped.
		if(null == whereClause || whereClause.length() < 3)
			return;
		
		long now = System.currentTimeMillis();
		StringBuilder builder = new StringBuilder();
		// Counting the failure, returning the row to state '1' and stamping failtime makes it wait
		// 20 s before it becomes sendable again.
		builder
		.append("UPDATE  EventTable2 set ")
		.append("extra_int = extra_int + 1, ")
		.append("sendState='1',")
		.append("failtime= ").append(now)
		.append(whereClause);
		
		String sql = builder.toString();
		db.execSQL(sql);
		
		if (LogConfig.verbose)
			Logger.log("doResetEventInDBGcd, \u66f4\u65b0 sendState = 1 \u5b8c\u6210");
		
	}
	
	private void deleteEvents(SQLiteDatabase db, String whereClause){
		if (LogConfig.verbose)
			Logger.log("doDeleteEventInDBGcd\uff0c \u5220\u9664\u6761\u4ef6\uff1a" + whereClause);
		
		StringBuilder builder = new StringBuilder();
		// Removes the acknowledged rows for good.
		builder.append("DELETE FROM  EventTable2");
		builder.append(whereClause);
		
		String sql = builder.toString();
		db.execSQL(sql);
		
		if(LogConfig.verbose)
			Logger.log("doDeleteEventInDBGcd, \u5220\u9664 \u5b8c\u6210");
	}
	
}
