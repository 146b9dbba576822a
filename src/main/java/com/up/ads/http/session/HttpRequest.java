/*
 * Holds one list of records and cuts it into successive payloads for posting, tracking how far
 * through the list it has got and how often it has been posted. Each record is a Map whose String
 * "value" is added to the payload and whose "ID" goes into a comma-separated id list. nextPayload
 * starts a fresh batch at consumedCount, and buildPayload moves consumedCount past that batch at
 * once. A caller resending a failed batch must therefore read getPayload() rather than call
 * nextPayload again.
 */
package com.up.ads.http.session;

import java.util.List;
import java.util.Map;

public class HttpRequest
{
    /**
     * Up to this many items per batch may fill the batch toward ENCRY_BATCH_LIMIT characters; any
     * later items fall under PLAIN_RECORD_LIMIT instead.
     */
    public static final int ENCRY_BATCH_AMOUNT = 100;
    public static final int ENCRY_BATCH_LIMIT = 48 * 1024;//总长度
    public static final int PLAIN_RECORD_LIMIT = 16 * 1024;
    public static final int RETRY_DELAY = 50;//毫秒
    /**
     * isExhausted turns true only when sendCount exceeds this, so the 129th post is the first one
     * that exhausts the request.
     */
    private static final int MAX_SEND_COUNT = 128; //内部count

    public List items;
    public int sequence;
    
    private int tryCount;
    //当前被发送的Item的条目
    private int sentItemCount;
    /**
     * 当前已累计的payload长度
     */
    private int payloadLength;

    /**
     * 已发送的次数
     */
    private int sendCount;

    /**
     * 上一个包的条数
     */
    private int lastBatchSize;

    private String payload;
    private String idList;

    /**
     * 最后一个发送的的结束位置， 初始为0
     */
    private int consumedCount;
    /**
     * Whether the last batch was cut off by the size limit.
     */
    private boolean truncated;
    
    private int batchCount;
    
    
    public HttpRequest(List data)
    {
        this.items = data;
    }
    
    //重试机制：最多重试3次
    public int getTryCount()
    {
        return tryCount;
    }
    
    public void resetTryCount()
    {
        tryCount = 0;
    }
    
    public boolean canRetry()
    {
        // tryCount values 0, 1 and 2 allow a retry; after three incrementTryCount calls this stays
        // false until resetTryCount.
        return tryCount < 3;
    }

    public void incrementTryCount()
    {
        tryCount++;
    }

    public void incrementSendCount(){
        sendCount++;
    }

    public boolean isExhausted(){
        return sendCount > MAX_SEND_COUNT;
    }
    
    /**
     * 返回上一个发包数据批量的数量
     */
    public int getLastBatchSize(){
        return lastBatchSize;
    }
    
    public String getPayload(){
        return payload;
    }
    
    /**
     * 本次发送数据的id列表
     */
    public String getIdList(){
        return idList;
    }
    
    /**
     * 已发送的条数
     */
    public int getConsumedCount(){
        return consumedCount;
    }
    
    public int getBatchCount() {
        return batchCount;
    }
    
    
    /**
     * 取得字段ID的数值
     */
    private int parseId(Map<String, Object> map){
        if(map!=null && map.containsKey("ID")){
            Object value = map.get("ID");
            if (value instanceof Integer) {
                return (Integer) value;
            } else if (value instanceof Long) {
                // The narrowing cast keeps only the low 32 bits of a Long; a missing, null or
                // other-typed ID gives -1.
                return (int) ((Long) value).longValue();
            }
        }
        return -1;
    }
    
    /**
     * 取得value字段的字符串
     */
    private String parseValue(Map<String, Object> map){
        if(map!=null && map.containsKey("value")){
            Object value = map.get("value");
            if (value instanceof String) {
                return (String) value;
            }
        }
        return null;
    }
    
    
    public boolean hasMore()
    {
        if ( items != null )
        	return consumedCount < items.size();
        else
        	return false;
    }
    
    public String nextPayload(){
        // Clearing payload and idList makes buildPayload start an empty batch instead of appending
        // to the previous one; consumedCount is kept, so the batch begins after the last consumed
        // item.
        sentItemCount = 0;
        payloadLength = 0;
        lastBatchSize = 0;
        idList = null;
        payload = null;
        
        return buildPayload();
    }
    
    /**
     * 从上次结束位置起追加数据，直到条数或长度达到上限
     */
    public String buildPayload()
    {
        // Called again without nextPayload, this keeps appending to the current payload, idList
        // and payloadLength, so the same batch grows.
        if (hasMore())
        {
            int lastConsume = consumedCount;
            int lastLength = payloadLength;
            String currPayload = null;
        
            truncated = false;
            StringBuilder sb = new StringBuilder();
            StringBuilder idss = new StringBuilder();
            
            if (idList != null)
            {
                idss.append(idList);
                idList = null;
            }      
            if (payload != null)
            {
                sb.append(payload);
                payload = null;
            }
    
            int index = lastConsume;
            // Non-Map items and Maps without a String value add nothing but still advance index,
            // so they are consumed with the batch.
            for (; index < items.size(); index++)
            {
                Object obj = items.get(index);
                if (obj instanceof Map)
                {
                    Map map = (Map)obj;
                    currPayload = parseValue(map);
    
                    if (currPayload != null)
                    {
                        // sentItemCount is incremented before the test, so a rejected item is
                        // counted too; the first item is never cut by the size check, so one
                        // oversize record still goes out alone.
                        if (sentItemCount++ < ENCRY_BATCH_AMOUNT)
                        {
                            // Example with 20,000-character values: two give 40,000, the third
                            // would reach 60,000, which is at least 49,152, so the loop breaks
                            // with index 2.
                            if (lastLength + currPayload.length() >= ENCRY_BATCH_LIMIT && sentItemCount >= 2)
                            {
                                truncated = true;
                                break;
                            }
    
                            lastLength += currPayload.length();
                            sb.append(currPayload);
                            idss.append(parseId(map)).append(",");
    
                        }
                        else
                        {
                            // After the hundredth item the whole running total is compared with
                            // 16,384, so once the batch has passed that size nothing more is
                            // added.
                            if (lastLength + currPayload.length() >= PLAIN_RECORD_LIMIT)
                            {
                                truncated = true;
                                break;
                            }
    
                            lastLength += currPayload.length();
                            sb.append(currPayload);
    
                           idss.append(parseId(map)).append(",");
                        }
                    }

                }
            }

            this.batchCount++;
            // currCount includes skipped items, so lastBatchSize can exceed the number of ids in
            // idList.
            int currCount = index - lastConsume;
            
            consumedCount += currCount;
            payloadLength = lastLength;
            lastBatchSize = currCount;
            idList = idss.toString();
            payload = sb.toString();
        }
        return payload;
    }
     
    
    
    public String buildIdList()
    {
        // Lists the ids of the current batch and then of every unconsumed item, and clears idList,
        // so a second call lists only unconsumed items.
        StringBuilder idss = new StringBuilder();
        if (idList != null)
        {
            idss.append(idList);
            if(!idList.endsWith(","))
                idss.append(",");
            idList = null;
        }
        for (int i=consumedCount; i<items.size(); i++)
        {
            Object obj = items.get(i);
            if (obj instanceof Map)
            {
                idss.append(parseId((Map)obj));

                if (i < items.size() - 1)
                    idss.append(",");
            }
        }
        return idss.toString();
    }
}
