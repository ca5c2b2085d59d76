/*
 * Shows a two-column grid of images from a source chosen by the calling screen. When an image is
 * tapped, it saves the image as a PNG in app-private storage and returns the file name as the
 * activity result. The source type arrives as an intent extra and is stored in the view model,
 * whose initFinished LiveData drives the progress bar, a grid refresh or an error alert. A tap
 * opens a non-cancelable loading dialog and starts a coroutine on the IO dispatcher. The cancel
 * button, the success path and the failure path all dismiss the same shared downloadingDialog.
 */
package com.alvobex.blendcamera.Image

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.alvobex.blendcamera.R
import com.alvobex.blendcamera.databinding.ActivityImageGridBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.FileOutputStream
import java.util.Locale
import java.util.UUID
import util.AppUtils

class ImageGridActivity : AppCompatActivity() {

    /**
     * ViewModelProvider returns the same instance across configuration changes, so the view
     * model's state outlives a rotation.
     */
    private val viewModel: ImageGridViewModel by lazy {
        ViewModelProvider(this).get(ImageGridViewModel::class.java)
    }

    /**
     * The same value goes to both the GridLayoutManager and the adapter, so they agree on the
     * column count.
     */
    private val spanCount: Int = 2
    private var recyclerViewAdapter: ImageGridAdapter? = null
    private var gridLayoutManager: GridLayoutManager? = null

    /**
     * The cancel listener captures job before it is assigned, but it reads the variable only at
     * click time, after launch has stored the coroutine.
     */
    private fun onImageClicked(imageIndex: Int) {
        var job: Job? = null
        val builder = MaterialAlertDialogBuilder( this)
        val dialogView = layoutInflater.inflate( R.layout.dialog_loading, null)
        val title = dialogView.findViewById<TextView>( R.id.title)
        title?.text = getString(R.string.downloading_image_title)
        dialogView.findViewById<Button>( R.id.cancelButton)?.apply {
            setOnClickListener {
                job?.cancel()
                downloadingDialog?.dismiss()
            }
        }
        builder.setView(dialogView)
        // Back presses and outside touches do not close the dialog, so the cancel button is the
        // only way to stop the download from the UI.
        builder.setCancelable(false)
        downloadingDialog = builder.create()
        downloadingDialog?.show()
        job = lifecycleScope.launch(Dispatchers.IO) {
            // A null bitmap from getImage skips this block and takes the elvis branch below, which
            // dismisses the dialog and shows an alert instead of setting a result.
            viewModel.getImage(imageIndex)?.let {

                // A random UUID gives a distinct name in the private files directory, so earlier
                // results are not overwritten. Locale.ROOT keeps the lower-casing independent of
                // the device locale.
                val filename = UUID.randomUUID().toString().lowercase(Locale.ROOT)

                val fos: FileOutputStream = openFileOutput(filename, MODE_PRIVATE)
                // PNG is lossless, so the quality argument of 100 has no effect.
                it.compress(Bitmap.CompressFormat.PNG, 100, fos)
                fos.close()

                // recycle the bitmap
                it.recycle()

                val data = Intent().apply {
                    // Only the bare file name is returned, not a path; it resolves against this
                    // app's private files directory.
                    putExtra("IMAGE_FILE_EXTRA", filename)
                }
                // Dismissing the dialog and finishing must run on the main thread. The result is
                // set there, before finish() so the caller receives the file name, and not at all
                // once the download was cancelled.
                withContext(Dispatchers.Main) {
                    setResult(RESULT_OK, data)
                    downloadingDialog?.dismiss()
                    finish()
                }

            } ?: withContext(Dispatchers.Main) {
                downloadingDialog?.dismiss()
                AppUtils.showAlert(this@ImageGridActivity, getString(R.string.oops), getString(R.string.failed_to_load_images))
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityImageGridBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_baseline_arrow_back_24)

        with(binding.recyclerView) {
            // The null checks and cached fields reuse an existing layout manager or adapter rather
            // than replacing it.
            if (this.layoutManager == null) {
                val lm = gridLayoutManager ?: GridLayoutManager(this.context, spanCount).also {
                    gridLayoutManager = it
                }
                this.layoutManager = lm
            }
            if (this.adapter == null) {
                val adapter =
                    recyclerViewAdapter ?: ImageGridAdapter(this@ImageGridActivity, spanCount, viewModel) {
                        onImageClicked(it)
                    }.also {
                        recyclerViewAdapter = it
                    }
                this.adapter = adapter
            }
        }

        // A missing or wrong-typed extra fails the is check, so no source is set and no observer
        // is registered.
        if (intent.getSerializableExtra(ImageSourceSelectionActivity.sourceExtra) is ImageManager.ImageSourceType) {
            viewModel.imageSourceType = intent.getSerializableExtra(ImageSourceSelectionActivity.sourceExtra) as ImageManager.ImageSourceType
            supportActionBar?.title = viewModel.getImageSourceName()
            viewModel.initFinished.observe(this, Observer {
                binding.progressBar.visibility = View.INVISIBLE
                if (it) {
                    binding.recyclerView.adapter?.notifyDataSetChanged()
                } else {
                    // When initFinished is false and initError is null, only the progress bar is
                    // hidden; a non-null error shows an alert whose button finishes the activity.
                    viewModel.initError?.apply {
                        AppUtils.showAlert(this@ImageGridActivity, getString(R.string.oops), getString(R.string.failed_to_load_images)) { _, _ ->
                            finish()
                        }
                    }
                }
            })
        }


    }


    var downloadingDialog: AlertDialog?=null

    private lateinit var binding : ActivityImageGridBinding

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Finishing here sets no result, so the caller receives RESULT_CANCELED.
            android.R.id.home -> {
                this.finish()
                return true
            }
            else -> {
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                return super.onOptionsItemSelected(item)
            }
        }
    }
}
