/*
 * Declares no members; an instance carries only its type.
 */
package com.pelledex.hls.entity;

public class SelectorAgeEntry {
}
