/*
 * Shows each App as a row with name, icon and description. A tap launches that app, or opens its
 * store listing when it has no launch intent. One click listener is attached per holder when it is
 * created. It reads the holder's adapter position at click time, so a recycled row maps to the app
 * it currently shows.
 */
package com.telvadex.fakecaller.adapters

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.telvadex.fakecaller.R
import com.telvadex.fakecaller.models.App
import java.util.ArrayList

class MoreAppsAdapter(private val apps:ArrayList<App>, private val context:Context) :RecyclerView.Adapter<MoreAppsAdapter.MoreAppsVH>(){

    class MoreAppsVH(itemView:View):RecyclerView.ViewHolder(itemView){
        val appNameView = itemView.findViewById<TextView>(R.id.appNameView)
        val descView = itemView.findViewById<TextView>(R.id.descView)
        val imageView = itemView.findViewById<ImageView>(R.id.imageView)
        val root = itemView.findViewById<ConstraintLayout>(R.id.root)

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MoreAppsVH{
        val itemView = LayoutInflater.from(parent.context).inflate(R.layout.more_apps_itemview,parent,false)
        val view = MoreAppsVH(itemView)
        view.root.setOnClickListener{
            startApp(view.adapterPosition)
        }
        return view
    }


    // opens the app if installed, otherwise its store page
    private fun startApp(adapterPosition: Int) {
        val app = apps[adapterPosition]
        // getLaunchIntentForPackage returns null when the package is not installed or has no
        // launcher activity, which selects the store fallback below.
        var appIntent = context.packageManager.getLaunchIntentForPackage(app.packageName)
        if (appIntent == null) {
            appIntent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=${app.packageName}"))
        }
        // Without an app-store client to open the market: link, the tap does nothing.
        try {
            context.startActivity(appIntent)
        } catch (e: ActivityNotFoundException) {
        }
    }


    override fun getItemCount(): Int {
        return apps.size
    }

    override fun onBindViewHolder(holder: MoreAppsVH, position: Int) {
        val app = apps[position]
        holder.appNameView.text = app.appName
        // app.drawable is a resource id, resolved against the adapter's context on every bind.
        holder.imageView.setImageDrawable(ContextCompat.getDrawable(context,app.drawable))
        holder.descView.text = app.description
    }


}
