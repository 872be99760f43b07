package com.sysaren.linkme.lib.secure;

public interface ILibSecureContract {

    /**
     * Each key type holds the key that signs with it.
     */
    enum SingleKeyType {
        APP_NEW("linkme-app-new");

        final String key;

        SingleKeyType(String key) {
            this.key = key;
        }
    }

    /**
     * @return the HMAC-SHA256 of the values in their order, under the key of keyType, in hex
     */
    String getSignature(SingleKeyType keyType, String[] values);

    class Factory {
        private static final ILibSecureContract INSTANCE = new LibSecureImpl();

        public static ILibSecureContract getSingleInstance() {
            return INSTANCE;
        }
    }
}
