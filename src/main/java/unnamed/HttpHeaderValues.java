/*
 * Collects HTTP header names, each with a list of values, in a HeadersBuilder and copies them into
 * an HttpHeaderValues on build(). add2 appends a value under a name, and set replaces every value
 * of a name. Because build() copies both the map and its lists, one builder can go on to build
 * further objects. After building, setHeaders swaps in a caller's map as it is.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * http 头部字段值
 */
public class HttpHeaderValues {

    private Map<String,List<String>> headers;

    public Map<String, List<String>> getHeaders() {
        return headers;
    }

    public void setHeaders(Map<String, List<String>> headers) {
        this.headers = headers;
    }

    private HttpHeaderValues(HeadersBuilder builder) {
        // The built object takes its own copy of the builder's map and lists; later builder calls
        // do not change it.
        this.headers = new HashMap<String, List<String>>();
        for (Map.Entry<String, List<String>> entry : builder.headers.entrySet()) {
            // A null list under a name stays null in the copy rather than becoming empty.
            this.headers.put(entry.getKey(),
                    entry.getValue() == null ? null : new ArrayList<String>(entry.getValue()));
        }
    }

    public static final class HeadersBuilder {

        private Map<String, List<String>> headers = new HashMap<String, List<String>>();

        // 只校验名字和值不为空
        private void validateNameValue(String name, String value) {
            // Only nulls are rejected, with NullPointerException; empty strings pass.
            Objects.requireNonNull(name, "name can not be null");
            Objects.requireNonNull(value, "value can not be null");
        }

        /**
         * 头部字段是可以一个名字对应多个值
         */
        public HeadersBuilder add2(String name, String value) {
            this.validateNameValue(name,value);

            // A name already present gets the value appended to its list, so add2("Accept", "a")
            // then add2("Accept", "b") gives [a, b]. A new name starts a one-element list.
            if(headers.containsKey(name)) {
               if (headers.get(name) == null) {
                   headers.put(value, new ArrayList<String>());
               }
               headers.get(name).add(value);
            }else {
                List<String> list = new ArrayList<String>();
                list.add(value);
                headers.put(name,list);
            }
            return this;
        }

        public HttpHeaderValues build() {
            return new HttpHeaderValues(this);
        }

        // 把原先的名字对应的值进行删除,重新添加
        public HeadersBuilder set(String name, String value) {
            // set does not go through validateNameValue, so a null name or value is stored as
            // given.
            if (headers.containsKey(name)) {
                headers.remove(name);
            }

            List<String> list = new ArrayList<String>();
            list.add(value);
            headers.put(name,list);

            return this;
        }
    }

}
