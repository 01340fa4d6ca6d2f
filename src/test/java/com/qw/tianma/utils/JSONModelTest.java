package com.qw.tianma.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class JSONModelTest {

    public static class Item extends JSONModel {
        String name;
        Integer code;
        Object data;
    }

    @Test
    public void parseModelTakesInnerObjectOrEnvelope() {
        Item inner = JSONModel.parseModel("{\"code\":0,\"data\":{\"name\":\"inner\"}}", Item.class);
        assertEquals("inner", inner.name);
        assertNull(inner.code);

        Item plain = JSONModel.parseModel("{\"code\":1,\"name\":\"outer\",\"data\":\"text\"}", Item.class);
        assertEquals("outer", plain.name);
        assertEquals(Integer.valueOf(1), plain.code);
        assertNull(plain.data);

        Item array = JSONModel.parseModel("{\"code\":2,\"data\":[1,2]}", Item.class);
        assertEquals(Integer.valueOf(2), array.code);
        assertNull(array.data);

        assertNull(JSONModel.parseModel("{\"data\":{ }}", Item.class));
        assertNull(JSONModel.parseModel("not json", Item.class));
    }

    @Test
    public void parseListReadsArray() {
        List<Item> items = JSONModel.parseList("[{\"name\":\"a\"},{\"name\":\"b\"}]", new TypeToken<List<Item>>() {
        });
        assertEquals(2, items.size());
        assertEquals("b", items.get(1).name);
    }

    @Test
    public void toJsonStringWritesFields() {
        Item item = new Item();
        item.name = "a";
        item.code = 3;
        assertEquals("{\"name\":\"a\",\"code\":3}", item.toJsonString());
    }

    @Test
    public void mapToJsonStrQuotesPlainValuesAndKeepsJson() {
        assertEquals("", JSONModel.mapToJsonStr(Collections.<String, String>emptyMap()));
        Map<String, String> params = new LinkedHashMap<>();
        params.put("a", "1");
        params.put("o", "{\"x\":1}");
        params.put("l", "[1]");
        params.put("q", "say \"hi\" \\");
        assertEquals("{\"a\":\"1\",\"o\":{\"x\":1},\"l\":[1],\"q\":\"say \\\"hi\\\" \\\\\"}", JSONModel.mapToJsonStr(params));
    }
}
