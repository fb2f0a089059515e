package com.evralia.sdk.oaid;

/** Push registration state: the registration id once push registration has completed. */
public class PushMessageService {

    /** Push registration id, null until registration completes. */
    public static String registrationId;
}
