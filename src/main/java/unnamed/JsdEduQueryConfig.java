/*
 * Sets the inherited ggtEduQuery flag from the property is_jsd_ggt_edu_query. The flag is true
 * only for the text "true", the default is "false", and a null hxConfig is replaced by empty
 * properties.
 */
package unnamed;

import java.util.Properties;

public class JsdEduQueryConfig extends GgtFunctionConfig{



    public JsdEduQueryConfig(Properties hxConfig,Properties networkConfig){
        if (hxConfig ==null){
            hxConfig = new Properties();
        }
        ggtEduQuery = ParamUtils.isTextEqual("true",
                ParamUtils.getPropertyWithDefault(hxConfig,networkConfig, "is_jsd_ggt_edu_query", "false"));

    }

}
