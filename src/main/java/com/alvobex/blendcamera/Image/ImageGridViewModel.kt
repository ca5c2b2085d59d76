package com.alvobex.blendcamera.Image

import android.graphics.Bitmap
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlin.coroutines.suspendCoroutine

/**
 * Uses ImageSource [ImageSource] for retrieving images to display, either image thumbnail or
 * a full size image.
 */
class ImageGridViewModel : ViewModel() {
    var initError : Throwable? = null
        private set

    private var source : ImageSource? = null
    /**
     * The initializer skips the setter, so no source exists until this property is first assigned.
     */
    var imageSourceType : ImageManager.ImageSourceType = ImageManager.ImageSourceType.
    ImageSourceTypeOnline
        /**
         * Every assignment, even of the same type, replaces the source and restarts
         * initialization.
         */
        set (newType) {
            field = newType
            initializeImageSource()
        }

    private val initFinishedData: MutableLiveData<Boolean> by lazy {
        MutableLiveData<Boolean>()
    }
    val initFinished : LiveData<Boolean>
    get() {
        return initFinishedData
    }

    /**
     * Change the ImageSource. It would immediately starts the initialization of the image source
     * set by imageSourceType. When that's completed, the UI-exposed [initFinished] would update
     * it's value. Registered listener [Observer] will be able to respond to the the value change.
     */
    private fun initializeImageSource() {
        val newSource = ImageManager.getInstance().getImageSource(imageSourceType)
        source = newSource
        // When no source exists for the type, observers get false at once and the image count
        // reads 0.
        if (newSource != null)
            viewModelScope.launch(Dispatchers.IO) {
                newSource.initialize().subscribe {
                    // The error is stored before the value is published, so an observer of
                    // initFinished can read it.
                    initError = newSource.currentError
                    initFinishedData.value = it
                }
            }
        else
            initFinishedData.value = false
    }

    /**
     * Returns the full-size image (as a Bitmap) of the entry specified by imageIndex
     */
    suspend fun getImage(imageIndex: Int): Bitmap? = suspendCoroutine { continuation ->
        val imageLoad = source?.getImage(imageIndex)
        // A failed load, or no source, resumes with null instead of throwing, so callers see a
        // failure as a missing bitmap.
        imageLoad?.subscribe( {
            continuation.resumeWith(Result.success(it))
        },
            {
                continuation.resumeWith(Result.success(null))
            })?.dispose() ?: continuation.resumeWith(Result.success(null))
    }

    /**
     * Returns the thumb image (as a Bitmap) of the entry specified by imageIndex
     */
    suspend fun getImageThumb(imageIndex: Int): Bitmap? = suspendCoroutine { continuation ->
        val thumbLoad = source?.getImageThumb(imageIndex)
        thumbLoad?.subscribe( {
                continuation.resumeWith(Result.success(it))
            },
            {
                continuation.resumeWith(Result.success(null))
            })?.dispose() ?: continuation.resumeWith(Result.success(null))
    }

    /**
     * Returns the number of images contained by current image source
     */
    fun getImageCount() : Int {
        // Zero before a source is chosen, or when the chosen type has none.
        return source?.imageCount ?: 0
    }

    fun getImageSourceName() : String? {
        return source?.name
    }
}
