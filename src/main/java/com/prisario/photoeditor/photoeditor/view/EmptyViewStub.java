/*
 * Declares an empty public class with no fields or methods.
 */
package com.prisario.photoeditor.photoeditor.view;

public class EmptyViewStub {
}
