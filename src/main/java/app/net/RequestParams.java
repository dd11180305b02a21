/*
 * Collects request parameters as ordered, multi-valued string entries plus a separate raw-typed
 * map of file entries. Shared media types are provided for building bodies. put replaces a key's
 * values by default and appends when told not to. putAll copies another instance's entries over
 * these, and toString joins everything into one key=value string.
 */
package app.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.MediaType;

public class RequestParams implements Serializable {

    private static final long serialVersionUID = 7369819159227055048L;

    /**
     * Shared plain-text type in UTF-8, available for building request bodies.
     */
    public static final MediaType MEDIA_TYPE_TEXT = MediaType.parse(
            "text/plain;charset=utf-8");

    public static final MediaType MEDIA_TYPE_JSON = MediaType.parse(
            "application/json;charset=utf-8");

    public static final MediaType MEDIA_TYPE_OCTET = MediaType.parse("application/octet-stream");

    /**
     * 普通的参数
     */
    public LinkedHashMap<String, List<String>> params;

    /**
     * 文件的参数
     */
    public LinkedHashMap fileParams;

    public RequestParams() {
        init();
    }

    /**
     * Both maps are insertion-ordered, so toString lists keys in the order they were first added.
     */
    private void init() {
        params = new LinkedHashMap<>();
        fileParams = new LinkedHashMap<>();
    }

    /**
     * 处理参数
     */
    private void addParam(String key, String value, boolean isReplace) {
        // A null key or value is silently ignored.
        if (key != null && value != null) {
            List<String> values = params.get(key);
            if (values == null) {
                values = new ArrayList<>();
                params.put(key, values);
            }
            // For example, put("a","1") then put("a","2",false) gives [1, 2], and a later
            // put("a","3") leaves [3].
            if (isReplace) {
                values.clear();
            }
            values.add(value);
        }
    }

    /**
     * 这里提供最简单的put方法，
     * 提供key,value
     */
    public void put(String key, String value, boolean... isReplace) {
        // Omitting the flag yields an empty array, so replace becomes the default. Only the first
        // flag is read, and an explicit null array also falls back to replace.
        if (isReplace != null && isReplace.length > 0) {
            addParam(key, value, isReplace[0]);
        } else {
            addParam(key, value, true);
        }
    }

    /**
     * 合并另一组参数
     */
    public void putAll(RequestParams params) {
        if (params != null) {
            if (params.params != null && !params.params.isEmpty()) {
                // Each key's whole list replaces ours rather than merging, and each instance
                // keeps its own copy of the list.
                for (Map.Entry<String, List<String>> entry : params.params.entrySet()) {
                    List<String> values = entry.getValue();
                    // A null list stays null; otherwise this instance gets its own copy.
                    this.params.put(entry.getKey(), values == null ? null : new ArrayList<>(values));
                }
            }
            if (params.fileParams != null && !params.fileParams.isEmpty()) {
                // File entries are copied by reference, so both instances share the same value
                // objects.
                this.fileParams.putAll(params.fileParams);
            }
        }
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // Values are neither URL-encoded nor split out: a key's list prints in list form, e.g.
        // a=[1, 2]&b=[3].
        for (Map.Entry<String, List<String>> entry : params.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        for (Map.Entry entry : (Set<Map.Entry>) fileParams.entrySet()) {
            if (result.length() > 0) {
                result.append("&");
            }
            // Assumes every file key is a String; any other key type throws ClassCastException
            // here.
            result.append((String) entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }
}
