/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.quanoria.concurrent;

class EmptyMarkerB
{
}
