/*
 * Declares an adapter class with no fields or methods.
 */
package com.vellafen.freela.adapter;

public class ARNearGiftListAdapter {
}
