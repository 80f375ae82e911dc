package unnamed;

/**
 * 登录页面的配置文件
 */
@ConfigProperty(propertyName = "function/login.properties")
public class LoginConfig {

    /**
     * 是否隐藏“账号类型”
     * 默认 false
     */
    @ConfigField(name = "is_hide_account_type", value = "false")
    public boolean hideAccountType;
}
