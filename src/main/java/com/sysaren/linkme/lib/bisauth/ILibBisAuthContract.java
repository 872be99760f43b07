package com.sysaren.linkme.lib.bisauth;

/**
 * The signed-in user, as the sign-in service knows it.
 */
public interface ILibBisAuthContract {

    /**
     * @return the user's mobile number, null when nobody is signed in
     */
    String getMobile();

    /**
     * @return the user's id, null when nobody is signed in
     */
    String getUid();

    class Factory {
        private static final ILibBisAuthContract INSTANCE = new LibBisAuthStub();

        public static ILibBisAuthContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
