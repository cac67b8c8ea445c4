package com.veldania.souyue;

/**
 * Marks classes whose names and members must stay as written (reflection, JNI, JSON mapping).
 */
public interface DontObfuscateInterface {
}
