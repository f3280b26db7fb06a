package com.galmevex.bean.file;

import java.io.Serializable;

/**
 * Upload token of the cloud store and the url prefix of uploaded files; kept in ACache.
 */
public class QiniuUplodaInfo implements Serializable {

    public String token;
    public String storageRoot;
}
