/*
 * Takes one pad input: the button mask, both stick axes and whether the stick is in use.
 */
package unnamed;

public interface InputSink {
    void sendInput(Integer buttons, Integer stickX, Integer stickY, Boolean stickActive);
}
