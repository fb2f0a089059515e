package sdk.stream.config;

/** Size of one remote screen: the host's input size and the stream's output size. */
public class ScreenConfig {
    public int inputWidth;
    public int inputHeight;
    public int outputWidth;
    public int outputHeight;
}
