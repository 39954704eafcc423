/*
 * Stores makeup formulas as JSON text in MakeupFormula rows of type 1 and reads them back into
 * Entity objects. Writers serialize an Entity with Gson into the row's data, which the private
 * extension maps onto makeupFormulaCover. Readers parse that text with parseEntity and then
 * overwrite the entity's id with the row's id. saveFormula picks between insertFormula and an
 * in-place update based on the id. deleteFormula removes the row and schedules removal of the
 * cover file. Each method fetches the DAO with createValue() instead of value.
 */
package app.cache.store

import app.common.db.AppDatabase
import com.galravan.mdlog.MDLog
import com.zenmerex.moxie.db.entity.MakeupFormula
import com.zenmerex.moxie.db.entity.MakeupFormula.Entity
import com.zenmerex.moxie.db.entity.MakeupFormulaDao
import com.zenmerex.moxie.fusion.bean.MakeupRelatedParams
import java.io.File
import java.util.Date
import org.json.JSONObject

class MakeupFormulaHelper : LazyProvider<MakeupFormulaDao>() {

    override fun createValue(): MakeupFormulaDao = AppDatabase.daoSession.makeupFormulaDao

    /**
     * GsonProvider is itself a () -> Gson, so it works as the lazy initializer; the Gson is built
     * on first use.
     */
    val gson by lazy(GsonProvider)

    companion object {
        private const val TAG = "MakeupFormulaHelper"

        // Shared instance: the readers below parse through it rather than through this.
        val instance = MakeupFormulaHelper()
    }

    /**
     * Handles two layouts: a full Entity JSON containing a makeupFormulaId key, or a flat object
     * whose values are sorted by shape.
     */
    fun parseEntity(data: String): Entity {
        val jsonObject = JSONObject(data)
        return if (!jsonObject.has("makeupFormulaId")) {
            Entity().also { formulaEntity ->
                jsonObject.keys().forEach {
                    // Each value's string form is tried as a Long id, then as a nested object for
                    // relatedParams, else kept as the cover. For example, {a: 7, b: /c.png} gives
                    // id 7 and cover /c.png. A later value of the same kind overwrites an earlier
                    // one.
                    jsonObject.get(it).toString().let { v ->
                        try {
                            formulaEntity.makeupFormulaId = v.toLong()
                        } catch (e: NumberFormatException) {
                            // it not long, not clipInfo params, so cover
                            if (v.startsWith('{'))
                                formulaEntity.relatedParams = gson.fromJson(v, MakeupRelatedParams::class.java)
                            else {
                                formulaEntity.makeupFormulaCover = v
                            }
                        }
                    }
                }
            }
        } else {
            gson.fromJson(data, Entity::class.java)
        }
    }

    fun deleteFormula(makeupFormulaEntity: MakeupFormula.Entity): Boolean {
        // A negative id marks an unsaved formula, so nothing is queried and false is returned;
        // otherwise true is returned even when no row matched.
        if (makeupFormulaEntity.makeupFormulaId < 0) return false
        val results = createValue()
                .queryBuilder()
                .where(MakeupFormulaDao.Properties.Type.eq(1))
                .where(MakeupFormulaDao.Properties.Id.eq(makeupFormulaEntity.makeupFormulaId))
                .list() as List<MakeupFormula>
        results.forEach {
            MDLog.w(TAG, "delete id: ${results[0].makeupFormulaId}, type: ${it.makeupType}")
            createValue().delete(results[0])
        }

        // deleteOnExit only schedules removal for when the JVM exits, so the file stays until
        // then.
        File(makeupFormulaEntity.makeupFormulaCover).deleteOnExit()

        return true
    }

    fun findFormulasByGuid(guid: String, limit: Int): List<Entity> {
        // The LIKE pattern matches the literal pair makeupClipGuid:guid as Gson writes it, quoted
        // and without spaces, inside the stored JSON. Results are newest ModifyTime first, capped
        // at limit.
        val results = createValue().queryBuilder()
                .where(MakeupFormulaDao.Properties.Type.eq(1))
                .where(MakeupFormulaDao.Properties.Data.like("%\"makeupClipGuid\":\"" + guid + "\"%"))
                .limit(limit).orderDesc(MakeupFormulaDao.Properties.ModifyTime).list() as List<MakeupFormula>
        return results.map {
            instance.parseEntity(it.data).apply {
                // The id inside the stored JSON can be stale, so the row's id replaces it.
                makeupFormulaId = it.makeupFormulaId
            }
        }
    }

    fun listAllFormulas(): List<Entity> {
        return createValue().queryBuilder()
                .where(MakeupFormulaDao.Properties.Type.eq(1))
                .orderDesc(MakeupFormulaDao.Properties.ModifyTime).list().map {
                    instance.parseEntity((it as MakeupFormula).data).apply { makeupFormulaId = it.makeupFormulaId
                    }
                }
    }

    fun insertFormula(entity: Entity) {

        val makeupFormula = MakeupFormula().apply {
            // coverId and paramsId both get the current time in milliseconds.
            coverId = Date().time
            paramsId = Date().time
            // The entity is serialized before save assigns an id, so a new entity's stored JSON
            // keeps its earlier id, such as -1.
            data = gson.toJson(entity)
            makeupType = 1
        }

        // updates when the formula already has a key, inserts otherwise
        createValue().save(makeupFormula)

        MDLog.w(TAG, "insert id: ${makeupFormula.makeupFormulaId}, data:${makeupFormula.data}")
        // Copying the generated id back makes later saveFormula calls on this entity take the
        // update path.
        entity.makeupFormulaId = makeupFormula.makeupFormulaId
    }

    fun saveFormula(formulaEntity: MakeupFormula.Entity) {
        // A negative id means the formula was never stored, so it is inserted directly.
        if (formulaEntity.makeupFormulaId < 0) {
            insertFormula(formulaEntity)
            return
        }

        val results = createValue()
                .queryBuilder()
                .where(MakeupFormulaDao.Properties.Type.eq(1))
                .where(MakeupFormulaDao.Properties.Id.eq(formulaEntity.makeupFormulaId)).list() as List<MakeupFormula>

        // An id with no matching type-1 row falls back to insertion, which creates a new row with
        // a new id.
        if (results.size > 0) {
            results[0].data = gson.toJson(formulaEntity)
            // Only paramsId is refreshed here; coverId keeps its insert time.
            results[0].paramsId = Date().time
            MDLog.w(TAG, "update id: ${results[0].makeupFormulaId}, modifytime")
            createValue().update(results[0])
        } else {
            insertFormula(formulaEntity)
        }
    }
}

/** The entity holds the row's data column (the formula as JSON) in makeupFormulaCover. */
private var MakeupFormula.data: String
    get() = makeupFormulaCover
    set(value) { makeupFormulaCover = value }
