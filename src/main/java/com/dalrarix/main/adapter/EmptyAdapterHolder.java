/*
 * Declares an empty final class with no fields or methods of its own.
 */
package com.dalrarix.main.adapter;

public final class EmptyAdapterHolder {
}
