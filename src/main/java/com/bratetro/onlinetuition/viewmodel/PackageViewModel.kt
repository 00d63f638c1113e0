/*
 * Runs Firestore queries through the package repository and maps the results onto two LiveData
 * holders, one for a list of course packages and one for a single package. Each getter starts a
 * new query on every call and returns its holder straight away, and the holder changes only when
 * that query succeeds. The two list getters share one holder and the two single-package getters
 * share the other, so whichever query finishes last decides what observers see.
 */
package com.bratetro.onlinetuition.viewmodel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.google.firebase.firestore.QuerySnapshot
import com.bratetro.onlinetuition.data.CoursePackage
import com.bratetro.onlinetuition.data.PackageRepository

class PackageViewModel(application: Application) : AndroidViewModel(application) {
    private val packageRepository = PackageRepository()
    private var packages: MutableLiveData<List<CoursePackage>> = MutableLiveData()
    private var coursePackage = MutableLiveData<CoursePackage>()

    fun getPackages(subjectCode: String, chapterCode: String): LiveData<List<CoursePackage>> {
        packageRepository.getPackages(subjectCode, chapterCode).get()
                .addOnSuccessListener { docs -> retrievePackages(docs) }
        return packages
    }

    fun getAllPackages(): LiveData<List<CoursePackage>> {
        packageRepository.getAllPackages().get()
            .addOnSuccessListener { docs -> retrievePackages(docs) }
        return packages
    }

    fun getPackage(packageId: String): LiveData<CoursePackage> {
        packageRepository.getPackage(packageId).get()
            .addOnSuccessListener { doc ->
                if (doc != null) {
                    val packageItem = doc.toObject(CoursePackage::class.java)
                    // The document id is copied onto the mapped object because it is not filled
                    // from the document's fields.
                    packageItem?.let { it.id = doc.id }
                    coursePackage.value = packageItem
                }
            }
        return coursePackage
    }

    fun getPackage(subjectId: String, chapterId: String, topicId: String): LiveData<CoursePackage> {
        packageRepository.getPackage(subjectId, chapterId, topicId).get()
            .addOnSuccessListener { docs ->
                if (docs.documents.isNotEmpty()) {
                    val packageDoc = docs.documents.first()
                    val packageItem = packageDoc.toObject(CoursePackage::class.java)
                    packageItem?.let { it.id = packageDoc.id }
                    coursePackage.value = packageItem
                }
            }
        return coursePackage
    }

    private fun retrievePackages(docs: QuerySnapshot) {
        // Documents that cannot be mapped are left out of the list.
        packages.value = docs.mapNotNull { doc ->
            doc.toObject(CoursePackage::class.java)?.let { packageItem ->
                packageItem.id = doc.id
                packageItem
            }
        }
    }
}
