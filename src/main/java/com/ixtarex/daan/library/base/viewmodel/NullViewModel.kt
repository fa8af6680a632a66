package com.ixtarex.daan.library.base.viewmodel

/**
 * For screens that need no state of their own beyond the base view model's.
 */
class NullViewModel : BaseViewModel()
