package com.sysaren.linkme.lib.trans;

import com.sysaren.linkme.lib.trans.entity.TransNode;

/**
 * Told of each change of a transfer, on the transfer's own thread.
 */
public interface TransCallback {

    void onTrans(TransNode node);
}
