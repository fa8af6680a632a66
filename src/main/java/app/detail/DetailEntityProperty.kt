/*
 * Gives code in the same module a reference to a fragment's detailEntity property.
 */
package app.detail

import com.mivaza.app.detail.DetailFragment

/**
 * Returns a property reference bound to this fragment, so each read through it sees the fragment's
 * current value at that moment.
 */
internal fun DetailFragment.detailEntityProperty() = this::detailEntity
