/*
 * What a touch region of the gamepad does.
 */
package unnamed;

public enum RegionKind { LEAVE, BUTTON, STICK, DPAD, TOGGLE }
