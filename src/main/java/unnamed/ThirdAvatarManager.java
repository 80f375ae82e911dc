/*
 * Keeps a third-party avatar URL both in preferences and on the in-memory user info. requestAvatar
 * clears the stored URL and sends a user info request for the given id. The reply goes through
 * dispatchResponse to handleResponse, which parses binary replies of data type 4 and stores the
 * resulting URL through setThirdAvatarUrl.
 */
package unnamed;

import android.content.Context;

import com.evtanix.middleware.MiddlewareProxy;

import java.io.ByteArrayInputStream;

public class ThirdAvatarManager {
    private static final String SP_USER_AVATAR = "sp_user_avatar";
    private static final String KEY_THIRD_AVATAR_URL = "third_avatar_url";
    
    private static volatile ThirdAvatarManager instance;
    
    private ThirdAvatarManager() {}
    
    public static ThirdAvatarManager getInstance() {
        // Double-checked locking; the volatile field means other threads see only a fully built
        // instance.
        if (instance == null) {
            synchronized (ThirdAvatarManager.class) {
                if (instance == null) {
                    instance = new ThirdAvatarManager();
                }
            }
        }
        return instance;
    }
    
    public String getThirdAvatarUrl() {
        return PreferenceUtil.getString(SP_USER_AVATAR, KEY_THIRD_AVATAR_URL);
    }
    
    public void setThirdAvatarUrl(String avatarUrl) {
        saveThirdAvatarUrl(avatarUrl);
        updateUserInfoAvatar(avatarUrl);
    }
    
    private void clearThirdAvatarUrl() {
        PreferenceUtil.putString(SP_USER_AVATAR, KEY_THIRD_AVATAR_URL, "");
    }
    
    private void saveThirdAvatarUrl(String avatarUrl) {
        PreferenceUtil.putString(SP_USER_AVATAR, KEY_THIRD_AVATAR_URL, avatarUrl);
    }
    
    private void updateUserInfoAvatar(String avatarUrl) {
        UserInfo userInfo = MiddlewareProxy.getUserInfo();
        // Without a current user, only the preference is written.
        if (userInfo != null) {
            userInfo.setAvatarUrl(avatarUrl);
        }
    }
    
    public void requestAvatar(Context context, String opid) {
        // Cleared first, so until a usable reply arrives getThirdAvatarUrl returns the cleared
        // value rather than an older URL.
        clearThirdAvatarUrl();
        
        UserInfoRequest request = new UserInfoRequest(context, opid);
        request.setDataListener(new DataReceiver() {
            @Override
            public void receiveData(ResponseData responseData, AbstractDataHandler handler) {
                // 通过静态方法分发响应
                ThirdAvatarManager.dispatchResponse(ThirdAvatarManager.this, responseData);
            }
        });
        request.request();
    }
    
    public static void dispatchResponse(ThirdAvatarManager manager, ResponseData responseData) {
        manager.handleResponse(responseData);
    }
    
    private void handleResponse(ResponseData responseData) {
        if (!(responseData instanceof BinaryResponse)) {
            return;
        }
        
        BinaryResponse response = (BinaryResponse) responseData;
        // Replies of any other data type, like non-binary replies, leave the cleared URL in place.
        if (response.getDataType() != 4) {
            return;
        }
        
        ThirdUserInfo userInfo = ThirdUserInfoParser.parse(new ByteArrayInputStream(response.getData()));
        // A failed parse stores an empty string, which also overwrites the user info's avatar.
        String avatarUrl = (userInfo == null) ? "" : userInfo.getAvatarUrl();
        setThirdAvatarUrl(avatarUrl);
    }
}
