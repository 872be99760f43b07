package com.sysaren.linkme.lib.trans.entity;

import java.util.HashMap;
import java.util.UUID;

/**
 * One transfer: what the caller sends and where, and the state that the transfer manager keeps.
 */
public class TransNode {

    public enum TransType {
        Upload
    }

    public enum TransStatus {
        Running, Succeed, Failed, Canceled
    }

    private final String id = UUID.randomUUID().toString();

    public TransType transType;
    public String url;
    public HashMap<String, String> headers;
    public HashMap<String, String> postFields;
    /**
     * The file is sent as the multipart part partName with the content type mime.
     */
    public String localPath;
    public String partName;
    public String mime;

    /**
     * The reply body, once the transfer has succeeded.
     */
    public String response;
    public TransStatus transStatus;
    public long completeSize;
    public long totalSize;

    public String getId() {
        return id;
    }

    public TransStatus getTransStatus() {
        return transStatus;
    }

    public long getCompleteSize() {
        return completeSize;
    }

    public long getTotalSize() {
        return totalSize;
    }
}
