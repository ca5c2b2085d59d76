package com.alvobex.blendcamera.Image

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.alvobex.blendcamera.databinding.ImageGridItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * RecyclerView Adapter for displaying an grid of images. Uses ImageGridViewModel for retrieving
 * the image collection.
 * @param activity the activity that this object would be displaying in
 * @param spanCount number of columns of this grid
 * @param viewModel data container
 * @param onClicked callback for handling a click on a table entry
 */
class ImageGridAdapter(private val activity: Activity, private val spanCount:Int,
                       private val viewModel: ImageGridViewModel,
                       private val onClicked: (Int) -> Unit)
    : RecyclerView.Adapter<ImageGridAdapter.ViewHolder>()
{
    /**
     * View holder for a single grid entry.
     */
    inner class ViewHolder(private val binding: ImageGridItemBinding):
        RecyclerView.ViewHolder(binding.root)
    {
        val imageView = binding.imageView
        // The thumbnail load of the entry this holder was last bound to.
        var thumbLoad: Job? = null
    }
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Clearing first keeps a recycled holder from showing the previous entry's thumbnail while
        // this one loads, and cancelling its load keeps that thumbnail from arriving later.
        holder.imageView.setImageDrawable(null)
        holder.thumbLoad?.cancel()
        holder.thumbLoad = viewModel.viewModelScope.launch(Dispatchers.IO) {
            val image = viewModel.getImageThumb(position)
            // The thumbnail is fetched on the IO dispatcher, but the click listener and bitmap
            // must be set on the main thread.
            withContext(Dispatchers.Main) {
                holder.imageView.setOnClickListener {
                    onClicked(position)
                }
                holder.imageView.setImageBitmap(image)
                // without this the thumb image will have letterbox on the sides
                holder.imageView.scaleType = ImageView.ScaleType.FIT_XY
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ImageGridItemBinding.inflate(LayoutInflater.from(parent.context), parent,
            false)
        val view = binding.root
        val windowWidth = activity.window.decorView.width
        // The window width is split evenly across the columns. For example, 1080 px with 3 columns
        // gives 360 px cells. Integer division drops any remainder.
        view.layoutParams.width = windowWidth/spanCount
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int {
        // Zero while the view model has no image source.
        return viewModel.getImageCount()
    }
}
