/*
 * Web page component that loads a bundled HTML assessment page: parseRuntimeParam picks the title
 * and HTML file name from the incoming runtime parameter, and request then sends that file name to
 * the middleware inside a formatted URL string.
 */
package com.evtanix.android.weituo.gem;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.evtanix.android.weituo.kcb.BaseHtmlTest;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.R;

import unnamed.BridgeMessage;
import unnamed.ServerDataClient;
import unnamed.PageComponent;

/**
 * 知识测评网页
 *
 */
public class GemHtmlTest extends BaseHtmlTest implements PageComponent, ServerDataClient {
    public GemHtmlTest(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GemHtmlTest(Context context) {
        super(context);
    }
    /**
     * %s receives htmlFileName, so for the knowledge test the request string contains
     * html/gem_knowledge_test.html.
     */
    private static final String requestUrlFormat = "wt_url=param*html/%s|cmd*ajax_html|&cmd=cmd_generic_dt&";
    private static final String knowledgeTestPage = "gem_knowledge_test.html";
    public static final String GEM_KNOWLEDGE_PARAM = "gem_knowledge_param";

    @Override
    public void parseRuntimeParam(BridgeMessage paramObj) {

        if (paramObj == null) {
            return;
        }
        // Only a value of type 0x12 whose string equals GEM_KNOWLEDGE_PARAM selects the knowledge
        // test; the assignment inside the condition stores the value in runtimeParam whenever the
        // type matches, even if the comparison then fails.
        if (paramObj.getValueType() == 0x12
                && TextUtils.equals(runtimeParam = (String) paramObj.getValue(), GEM_KNOWLEDGE_PARAM)) {
            pageTitle = getResources().getString(R.string.kcb_knowledge_test);
            htmlFileName = knowledgeTestPage;
        }
    }

    @Override
    public void request() {
        // If parseRuntimeParam never matched, htmlFileName keeps whatever the base class holds,
        // and that value is what gets formatted into the request string.
        MiddlewareProxy.request(2642, 2050, getInstanceId(), 1245184, String.format(requestUrlFormat, htmlFileName));
    }
}
