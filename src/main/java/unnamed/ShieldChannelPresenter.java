/*
 * Presents a list of push channels that can be shielded and applies shield changes. Data comes
 * through a ChannelRepository, using URLs read from string resources. The constructor registers
 * the presenter with the view, and every outcome is reported back to that view.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.evtanix.android.component.mvp.Result;
import com.evtanix.android.component.push.base.ChannelData;
import com.evtanix.plat.android.R;

import java.util.List;

public class ShieldChannelPresenter implements ChannelContract.Presenter<ChannelData> {
    private ChannelContract.View view;
    private final  ChannelRepository dataSource;

    public ShieldChannelPresenter(@NonNull ChannelContract.View view) {
        this.view = view;
        view.setPresenter(this);
        dataSource = new ChannelRepository();
    }

    @Override
    public void loadChannelList() {
        String  url = view.getContext().getResources().getString(R.string.push_shieldforumlist_url);

        dataSource.loadChannels(url, new SimpleCallback<ChannelData>() {
            @Override
            public void onMessage(String errorMsg) {
                view.showError(errorMsg);
            }

            @Override
            public void onListResult(int code, List<ChannelData> results) {
                // A null list leaves the view untouched; an empty list is still shown, with
                // isShield false.
                if (results != null) {
                    // true as soon as one channel is shielded
                    boolean isShield = results.stream().anyMatch(d->d.shielded == 1);
                    view.showChannel(isShield, results);
                }
            }
        } );


    }

    @Override
    public void updateShield(ChannelData item) {

        String  url = view.getContext().getResources().getString(R.string.push_shieldforum_url);

        // An item with no fid that is already marked shielded is reported as a success locally,
        // and no request is sent.
        if (TextUtils.isEmpty(item.fid) && item.shielded == 1) {
            view.settingSucced(true);
        } else {
            dataSource.shieldChannel(url, item, new SimpleCallback<Result>() {
                @Override
                public void onMessage(String errorMsg) {
                    view.showError(errorMsg);
                }

                @Override
                public void onSingleResult(int code, Result result) {
                    // Any r other than 1 counts as a failure, and its msg goes to both settingFail
                    // and showError.
                    if (result.r == 1) {
                        view.settingSucced(result.r == 1);
                    } else {
                        view.settingFail(result.msg);
                        view.showError(result.msg);
                    }
                }
            });
        }
    }

    @Override
    public void start() {
        // Only shows the header; the channel list loads when loadChannelList is called.
        view.showHead();
    }
}
