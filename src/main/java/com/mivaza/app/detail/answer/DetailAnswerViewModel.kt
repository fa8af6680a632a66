package com.mivaza.app.detail.answer

import com.ixtarex.daan.library.base.viewmodel.BaseViewModel

/**
 * The answer screen's page state; its answer images come with the screen's intent.
 */
class DetailAnswerViewModel : BaseViewModel()
