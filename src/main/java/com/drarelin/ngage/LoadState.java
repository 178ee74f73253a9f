/*
 * Load lifecycle of an ImageSprite bitmap, held in its state field.
 */
package com.drarelin.ngage;

enum LoadState {
    enNeverLoaded,
    enCleared,
    enLoading,
    enLoaded
}
