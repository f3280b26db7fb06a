/*
 * Fetches the system configuration once through the public API and caches it in a single shared
 * instance held by Holder. Reading the value while the cache is empty starts the request but does
 * not wait for it.
 */
package com.galmevex.model;

import com.galmevex.bean.WanDianGouConfig;
import com.galmevex.bean.base.Result;
import com.galmevex.network.ApiCallback;
import com.galmevex.network.ApiClient;

public class InitModel {

    private WanDianGouConfig mWanDianGouConfig;

    private static class Holder{
        static InitModel mInitModel = new InitModel();
    }

    private static InitModel getInstance(){
        return Holder.mInitModel;
    }

    public void getWanDianGouConfigModel(){
        ApiClient.getPublicApi().getWanDianGouSysConf(new ApiCallback<WanDianGouConfig>() {
            @Override
            public void onApiSuccess(WanDianGouConfig mWanDianGouConfig) {
                InitModel.this.mWanDianGouConfig = mWanDianGouConfig;
            }

            @Override
            public void onApiError(Result result) {

            }
        });
    }

    public WanDianGouConfig getWanDianGouConfig(){
        // The request is asynchronous, so a caller that finds the cache empty still gets null
        // back. The value is only there once the success callback has stored it into the field.
        if(mWanDianGouConfig == null)
            getWanDianGouConfigModel();
        return mWanDianGouConfig;
    }

}
