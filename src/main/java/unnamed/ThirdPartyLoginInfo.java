package unnamed;

import java.io.Serializable;

/**
 * A third-party (WeChat) login: the profile the platform returned (loginType 3 for WeChat), the
 * app user name it is bound to and the token the server gave for it.
 */
public class ThirdPartyLoginInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String nickname;
    public String sex;
    public String headImageUrl;
    public String openId;
    public int loginType;
    public String city;
    public String province;
    public String country;
    public String unionId;
    /** the app user name bound to this third-party account */
    public String userName;
    public String thirdToken;

    @Override
    public String toString() {
        return "ThirdPartyLoginInfo{loginType=" + loginType + ", openId=" + openId + ", unionId=" + unionId
                + ", nickname=" + nickname + ", userName=" + userName + "}";
    }
}
