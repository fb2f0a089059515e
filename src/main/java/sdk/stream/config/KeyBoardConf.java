package sdk.stream.config;

/**
 * Holds the key mapping as one string, stored as given without parsing or validation.
 */
public class KeyBoardConf  {

    public String keyMapping;

    public String getKeyMapping() {
        return keyMapping;
    }

    public void setKeyMapping(String keyMapping) {
        this.keyMapping = keyMapping;
    }
}
