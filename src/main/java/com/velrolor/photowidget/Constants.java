/*
 * An empty final class with no members.
 */
package com.velrolor.photowidget;

public final class Constants {
}
