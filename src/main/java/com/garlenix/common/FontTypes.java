package com.garlenix.common;

/**
 * Default font types
 */
public enum  FontTypes {
    /**
     * name() returns these identifiers exactly, so renaming a constant changes that text.
     */
    RobotoRegular,
    RobotoBold,
    RobotoLight,
    RobotoBoldCondensed
}
