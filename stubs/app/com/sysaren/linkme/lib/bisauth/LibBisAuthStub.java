package com.sysaren.linkme.lib.bisauth;

/**
 * Stand-in for the app's sign-in service, which is not part of this plug-in and is not rebuilt
 * here: nobody is signed in.
 */
public class LibBisAuthStub implements ILibBisAuthContract {

    @Override
    public String getMobile() {
        return null;
    }

    @Override
    public String getUid() {
        return null;
    }
}
