/*
 * Kind of a control on the Wii remote pad: the leave tile, a plain button or the D-pad.
 */
package unnamed;

public enum ButtonType {
    LEAVE,
    BUTTON,
    DPAD
}
