/*
 * Declares one boolean switch that annotations map to key is_jsd_ggt_edu_query, with declared
 * default "false".
 */
package unnamed;

@ConfigProperty(propertyName = "function/ggt.properties")
public class GgtFunctionConfig {

    /**
     * 港股通额度查询开关，默认为false
     */
    @ConfigField(name = "is_jsd_ggt_edu_query", value = "false")
    public boolean ggtEduQuery;

}
