package com.up.ads.http.session;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

public class HttpRequestTest {

    static List<Map<String, Object>> records(int... sizes) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < sizes.length; i++) {
            Map<String, Object> map = new HashMap<>();
            map.put("ID", (long) (i + 1));
            char[] value = new char[sizes[i]];
            Arrays.fill(value, (char) ('a' + i));
            map.put("value", new String(value));
            list.add(map);
        }
        return list;
    }

    @Test
    public void sliceIsCutAtTheTotalLimitButAlwaysTakesItsFirstRecord() {
        // After the 60 KiB record that always goes alone, the second slice holds 10 + 40960 =
        // 40970 characters. Adding 8192 would give 49162, which is over the limit.
        HttpRequest request = new HttpRequest(records(60 * 1024, 10, 40 * 1024, 8 * 1024, 10));

        assertEquals(60 * 1024, request.nextPayload().length());
        assertEquals("1,", request.getIdList());
        // getIdList holds only the current slice, with a trailing comma. buildIdList lists every
        // record, with no trailing comma.
        assertEquals("1,2,3,4,5", request.buildIdList());

        assertEquals(10 + 40 * 1024, request.nextPayload().length());
        assertEquals("2,3,", request.getIdList());
        assertEquals(3, request.getConsumedCount());

        assertEquals(8 * 1024 + 10, request.nextPayload().length());
        assertEquals("4,5,", request.getIdList());
        assertEquals(false, request.hasMore());
    }
}
