/*
 * Builds one in-memory table of editor templates keyed by string id and hands entries out by id.
 * On first use of the object, its three properties are set in declaration order. The init block
 * then fills the map: first the two preset entries, then one TemplateImageSource per literal id.
 * Each of those is built from a localized name read through AppStorage.application, an optional
 * string, a list of strings, a TemplateParams and a TemplateType. findTemplate is the read path:
 * an empty id goes straight to the origin entry, and any other id goes to the map.
 */
package app.editor.template

import android.graphics.RectF
import app.device.AppStorage
import com.talvetra.camerax.media.filter.template.TemplateParams
import com.talvetra.camerax.media.filter.template.TemplateType
import com.zenmerex.pep.R

/**
 * As a Kotlin object, this is created once per class loader on first access, and that access runs
 * every getString call in the init block. AppStorage.application therefore has to be usable before
 * anything touches TemplateRegistry. The names are fetched as plain strings at that moment, so
 * they carry the locale in force then.
 */
object TemplateRegistry {

    /**
     * The reference is read-only but the HashMap is mutable, so any caller can add or replace
     * entries and findTemplate will see the change. Iterating it does not return entries in the
     * order the init block inserted them. Putting an existing key silently replaces the old value.
     */
    val templates = hashMapOf<String, TemplateImageSource>()

    /**
     * Has TEMPLATE_TYPE_NONE, null for the second and third arguments, an empty list and a
     * TemplateParams built with no arguments. It is returned directly for an empty id and is also
     * stored in the map under its own getId().
     */
    val originTemplate = TemplateImageSource(
        "origin", null, null, emptyList(), TemplateParams(), TemplateType.TEMPLATE_TYPE_NONE
    )
    /**
     * Built like originTemplate apart from its TemplateType. Unlike the origin entry, it is
     * reachable only through the map, under whatever its getId() returns.
     */
    val vsTemplate = TemplateImageSource(
        "vs", null, null, emptyList(), TemplateParams(), TemplateType.TEMPLATE_TYPE_VS
    )

    /**
     * Example: findTemplate("") returns originTemplate without touching the map.
     * findTemplate("editor_template_cd") returns the frame entry stored in the init block.
     * findTemplate("missing") returns null, so callers must handle a null result.
     */
    fun findTemplate(templateId: String): TemplateImageSource? {
        // Because the empty check comes first, an empty id still yields the origin entry even if a
        // caller has removed or replaced that entry in the map.
        return if (templateId.isEmpty()) originTemplate else templates[templateId]
    }

    /**
     * Kotlin runs property initializers and init blocks in textual order, so this block relies on
     * templates, originTemplate and vsTemplate being declared above it. Moved higher, its
     * references to them would not compile. Every entry below follows one pattern: assign
     * templateId, then store a new TemplateImageSource under that string, passing the same string
     * as the first constructor argument.
     */
    init {
        // Keyed by getId() rather than a literal, so the key always follows whatever that method
        // returns for this entry.
        templates[originTemplate.getId()] = originTemplate

        templates[vsTemplate.getId()] = vsTemplate

        // templateId is one var reused for every entry. Each assignment must come before its put,
        // or the new entry would be stored under the previous id and overwrite that entry.
        var templateId = "editor_template_four_squares"
        // Like the two preset entries, this one passes null as the third argument, an empty list
        // and a no-argument TemplateParams; it differs from them in its name and type.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_four_squares),
            null,
            emptyList(),
            TemplateParams(),
            TemplateType.TEMPLATE_TYPE_CONTRAST_FOUR
        )
        templateId = "editor_template_chrysanthemum"
        // RectF takes left, top, right, bottom; this one spans 1.0 − 0.4 = 0.6 across and 1.0 −
        // 0.1 = 0.9 down. Every RectF in this block keeps its coordinates between 0 and 1. In
        // every entry that spells out its TemplateParams, an eighth argument of 11 comes with
        // nonzero third, sixth and seventh floats, and 0 comes with zeros in all three.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_chrysanthemum),
            "r_fusion_template_bg_17_1",
            arrayListOf("r_fusion_template_fg_17_1"),
            TemplateParams(
                false,
                RectF(0.4f, 0.1f, 1.0f, 1.0f),
                0.2f,
                false,
                false,
                0.59f,
                0.315f,
                11,
                640,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        templateId = "editor_template_playground"
        // Same shape as the previous entry, with a rect running 0.2 to 0.8 across (0.6 wide) and
        // 0.2 to 1.0 down (0.8 tall). Its last two integers, 480 and 640, differ from each other.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_playground),
            "r_fusion_template_bg_18_1",
            arrayListOf("r_fusion_template_fg_18_1"),
            TemplateParams(
                false,
                RectF(0.2f, 0.2f, 0.8f, 1.0f),
                0.25f,
                false,
                false,
                0.479f,
                0.359f,
                11,
                480,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //视频
        templateId = "editor_template_video"
        // The rect gives 0.746 − 0.093 = 0.653 across and 0.758 − 0.209 = 0.549 down, and none of
        // its four edges touches 0 or 1.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_video),
            "r_fusion_template_bg_9_1",
            arrayListOf("r_fusion_template_fg_9_1"),
            TemplateParams(
                false,
                RectF(0.093f, 0.209f, 0.746f, 0.758f),
                0.2f,
                false,
                false,
                0.477f,
                0.321f,
                11,
                960,
                787
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //左右镜像
        templateId = "editor_template_mirror"
        // Its third float, 0.3125, equals its seventh. All values reach TemplateParams by
        // position, so swapping two arguments of the same type still compiles and silently changes
        // the entry.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_mirror),
            "r_fusion_template_bg_10_1",
            arrayListOf("r_fusion_template_fg_10_1"),
            TemplateParams(
                false,
                RectF(0.273f, 0.092f, 0.988f, 0.914f),
                0.3125f,
                false,
                false,
                0.579f,
                0.3125f,
                11,
                646,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //巧克力
        templateId = "editor_template_chocolate"
        // The rect is symmetric about 0.5 across (0.067 + 0.933 = 1.0) but not down, where it runs
        // from 0.1875 to 0.794.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_chocolate),
            "r_fusion_template_bg_11_1",
            arrayListOf("r_fusion_template_fg_11_1"),
            TemplateParams(
                false,
                RectF(0.067f, 0.1875f, 0.933f, 0.794f),
                0.29f,
                false,
                false,
                0.517f,
                0.34375f,
                11,
                445,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        templateId = "editor_template_girl"
        // Also centred across, since 0.043 + 0.957 = 1.0. It is wider than any other rect that
        // does not span the full range: 0.914 across against 0.448 down.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_girl),
            "r_fusion_template_bg_12_1",
            arrayListOf("r_fusion_template_fg_12_1"),
            TemplateParams(
                false,
                RectF(0.043f, 0.31f, 0.957f, 0.758f),
                0.315f,
                false,
                false,
                0.5f,
                0.375f,
                11,
                369,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //宇宙
        templateId = "editor_template_astronaut"
        // The rect ends at 0.609 across and 0.578 down, leaving a 0.492 by 0.378 region that
        // touches neither the right nor the bottom edge.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_astronaut),
            "r_fusion_template_bg_13_1",
            arrayListOf("r_fusion_template_fg_13_1"),
            TemplateParams(
                false,
                RectF(0.117f, 0.200f, 0.609f, 0.578f),
                0.238f,
                false,
                false,
                0.397f,
                0.28125f,
                11,
                503,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        templateId = "editor_template_girl_diary"
        // The map key is always the templateId literal, never the R.string name, even where the
        // two read alike as they do here.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_girl_diary),
            "r_fusion_template_bg_14_1",
            arrayListOf("r_fusion_template_fg_14_1"),
            TemplateParams(
                false,
                RectF(0.245f, 0.114f, 0.88f, 0.680f),
                0.220f,
                false,
                false,
                0.540f,
                0.21875f,
                11,
                547,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //粉
        templateId = "editor_template_pink"
        // 0.31250f is the same float as 0.3125; trailing zeros in these literals carry no meaning.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_pink),
            "r_fusion_template_bg_15_1",
            arrayListOf("r_fusion_template_fg_15_1"),
            TemplateParams(
                false,
                RectF(0.170f, 0.200f, 0.914f, 0.743f),
                0.260f,
                false,
                false,
                0.492f,
                0.31250f,
                11,
                427,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //少女风
        templateId = "editor_template_beautiful_girl"
        // The key is editor_template_beautiful_girl while the name comes from
        // R.string.editor_template_beauty_girl, so lookups must use the key as written here.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_beauty_girl),
            "r_fusion_template_bg_16_1",
            arrayListOf("r_fusion_template_fg_16_1"),
            TemplateParams(
                false,
                RectF(0.200f, 0.200f, 0.800f, 1.000f),
                0.440f,
                false,
                false,
                0.430f,
                0.24000f,
                11,
                410,
                640
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
// 拾色
        templateId = "editor_template_use_image_color"
        // The only TEMPLATE_PALETTE entry. Its rect covers the full 0 to 1 range in both
        // directions, its third, sixth and seventh floats and eighth integer are zero, and it ends
        // with 640 and 640.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_use_image_color),
            "r_palette_template_bg_1_1",
            arrayListOf("r_palette_template_fg_1_1"),
            TemplateParams(
                false,
                RectF(0f, 0f, 1f, 1f),
                0.000f,
                false,
                false,
                0.000f,
                0.00000f,
                0,
                640,
                640
            ),
            TemplateType.TEMPLATE_PALETTE
        )
        //蝴蝶
        templateId = "editor_template_butterfly"
        // Shares its rect (0.2, 0.2, 0.8, 1.0) and its 0.4, 0.5 and 0.3 floats with the california
        // and composition_1 entries. The three differ in their strings and in their last two
        // integers.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_butterfly),
            "r_fusion_template_bg_7_1",
            arrayListOf("r_fusion_template_fg_7_1"),
            TemplateParams(
                false,
                RectF(0.200f, 0.200f, 0.800f, 1.000f),
                0.400f,
                false,
                false,
                0.500f,
                0.30000f,
                11,
                542,
                769
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
//加州
        templateId = "editor_template_california"
        // Differs from the butterfly entry only in its name, its two resource strings, and its
        // last two integers: 828 and 828 instead of 542 and 769.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_california),
            "r_fusion_template_bg_8_1",
            arrayListOf("r_fusion_template_fg_8_1"),
            TemplateParams(
                false,
                RectF(0.200f, 0.200f, 0.800f, 1.000f),
                0.400f,
                false,
                false,
                0.500f,
                0.30000f,
                11,
                828,
                828
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //cd框
        templateId = "editor_template_cd"
        // The only entry whose fifth argument is true. Like every TEMPLATE_TYPE_PHOTO_FRAME entry
        // in this block, it passes null as the third argument and a one-string list as the fourth.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_cd),
            null,
            arrayListOf("r_frame_template_fg_2"),
            TemplateParams(false, RectF(0.226f, 0.260f, 0.843f, 0.710f), 0.000f, false, true, 0.000f,
                0.00000f,
            0,
            575,
            768),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )
        templateId = "editor_template_paper"
        // The first entry with a true first argument. In this block that value appears only on
        // TEMPLATE_TYPE_PHOTO_FRAME entries, though the cd and graffiti_3 frames pass false.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_paper),
            null,
            arrayListOf("r_frame_template_fg_1"),
            TemplateParams(
                true,
                RectF(0.059f, 0.175f, 0.824f, 0.840f),
                0.000f,
                false,
                false,
                0.000f,
                0.00000f,
                0,
                471,
                592
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )
        //kitty猫
        templateId = "editor_template_hello_kitty"
        // 0.200000f is the same float as 0.200f, so this rect equals the butterfly entry's rect.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_hello_kitty),
            "r_fusion_template_bg_6_1",
            arrayListOf("r_fusion_template_fg_6_1"),
            TemplateParams(
                false,
                RectF(0.200f, 0.200000f, 0.800f, 1.000f),
                0.200f,
                false,
                false,
                0.417f,
                0.27300f,
                11,
                768,
                768
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
        //视频边框1
        templateId = "editor_template_video_1"
        // The rect is centred across (0.224 + 0.776 = 1.0) but runs only from 0.222 to 0.625 down,
        // a height of 0.403.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_video_1),
            null,
            arrayListOf("r_video_template_fg_1"),
            TemplateParams(true, RectF(0.224f, 0.222f, 0.776f, 0.625f), 0.000f, false, false, 0.000f,
                0.00000f,
            0,
            450,
            800),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )
        //视频边框2
        templateId = "editor_template_video_2"
        // Identical to video_1 in every argument except the id, the name resource and the list
        // string. Nothing links the two parameter sets, so a change meant for both has to be made
        // twice.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_video_2),
            null,
            arrayListOf("r_video_template_fg_2"),
            TemplateParams(true, RectF(0.224f, 0.222f, 0.776f, 0.625f), 0.000f, false, false, 0.000f,
                0.00000f,
            0,
            450,
            800),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        //毕业
        templateId = "editor_template_graduation"
        // One of three entries whose list holds two strings. arrayListOf keeps them in the order
        // written.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graduation),
            "r_fusion_template_bg_5_1",
            arrayListOf("r_fusion_template_fg_5_1", "r_fusion_template_fg_5_2"),
            TemplateParams(
                false,
                RectF(0.192f, 0.265f, 0.800f, 0.660f),
                0.215f,
                false,
                false,
                0.518f,
                0.25400f,
                11,
                512,
                768
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        templateId = "editor_template_graffiti_3"
        // Passes false as the first argument, whereas graffiti_1, _2, _4 and _5 pass true. The
        // entries are not inserted in numeric order, which does not affect lookup by id.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graffiti_3),
            null,
            arrayListOf("r_graffiti_template_fg_3"),
            TemplateParams(
                false,
                RectF(0.227f, 0.133f, 0.769f, 0.832f),
                0.000f,
                false,
                false,
                0.000f,
                0.000f,
                0,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        //组合
        templateId = "editor_template_composition_1"
        // Its two resource strings have no trailing _1 like most fusion strings here. This code
        // passes every string exactly as written and adds no suffix.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_composition_1),
            "r_fusion_template_bg_2",
            arrayListOf("r_fusion_template_fg_2"),
            TemplateParams(
                false,
                RectF(0.200f, 0.200f, 0.800f, 1.000f),
                0.400f,
                false,
                false,
                0.500f,
                0.30000f,
                11,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //涂鸦
        templateId = "editor_template_graffiti_4"
        // The rect runs 0.132 to 0.860 across and 0.129 to 0.860 down, a 0.728 by 0.731 region.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graffiti_4),
            null,
            arrayListOf("r_graffiti_template_fg_4"),
            TemplateParams(
                true,
                RectF(0.132f, 0.129f, 0.860f, 0.860f),
                0.000f,
                false,
                false,
                0.000f,
                0.00000f,
                0,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        templateId = "editor_template_graffiti_5"
        // Same left edge, 0.132, as graffiti_4, but the rect runs 0.104 to 0.832 down and reaches
        // 0.868 across.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graffiti_5),
            null,
            arrayListOf("r_graffiti_template_fg_5"),
            TemplateParams(
                true,
                RectF(0.132f, 0.104f, 0.868f, 0.832f),
                0.000f,
                false,
                false,
                0.000f,
                0.000f,
                0,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        templateId = "editor_template_graffiti_1"
        // The rect gives 0.782 − 0.130 = 0.652 across and 0.760 − 0.244 = 0.516 down.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graffiti_1),
            null,
            arrayListOf("r_graffiti_template_fg_1"),
            TemplateParams(
                true,
                RectF(0.130f, 0.244f, 0.782f, 0.760f),
                0.000f,
                false,
                false,
                0.000f,
                0.000f,
                0,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        templateId = "editor_template_graffiti_2"
        // 0.173 + 0.828 = 1.001, so the rect is close to centred across but not exactly.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_graffiti_2),
            null,
            arrayListOf("r_graffiti_template_fg_2"),
            TemplateParams(
                true,
                RectF(0.173f, 0.202f, 0.828f, 0.800f),
                0.000f,
                false,
                false,
                0.000f,
                0.000f,
                0,
                750,
                750
            ),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        templateId = "editor_template_share_today_1"
        // Uses a full-range rect (0, 0, 1, 1) with the first argument true. It is written on one
        // line but passes the same ten positional arguments as the multi-line entries.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_share_today_1),
            null,
            arrayListOf("r_share_template_fg_1"),
            TemplateParams(true, RectF(0f, 0f, 1f, 1f), 0.000f, false, false, 0.000f, 0.000f, 0, 750, 750),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        templateId = "editor_template_share_today_2"
        // Differs from share_today_1 only in its name resource and the string in its list.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_share_today_2),
            null,
            arrayListOf("r_share_template_fg_3"),
            TemplateParams(true, RectF(0f, 0f, 1f, 1f), 0.000f, false, false, 0.000f, 0.000f, 0, 750, 750),
            TemplateType.TEMPLATE_TYPE_PHOTO_FRAME
        )

        //klein
        templateId = "editor_template_klein"
        // Passes an eleventh argument, -0.015f, which only this entry and the powder entry supply,
        // so TemplateParams accepts a trailing float beyond the ten used elsewhere. Its list is
        // empty while its third argument is a string.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_klein),
            "r_fusion_template_bg_klein",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0.1f, 1.0f, 0.9f), 0f, false, false, 0f, 0f, 0, 640, 640,
                    -0.015f),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //powder
        templateId = "editor_template_powder"
        // Same as the klein entry except for its name, its third-argument string and the sign of
        // the eleventh argument: 0.015f against -0.015f.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_powder),
            "r_fusion_template_bg_powder",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0.1f, 1.0f, 0.9f), 0f, false, false, 0f, 0f, 0, 640, 640,
                    0.015f),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //富士山
        templateId = "editor_template_fuji_mount"
        // This entry and several after it pass an empty list, a full-range rect, and zeros for
        // every float and for the eighth integer. They differ only in their strings and last two
        // integers.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_fuji_mount),
            "r_fusion_template_bg_fuji_mount",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 640, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //和服
        templateId = "editor_template_kimono"
        // Same parameter set as fuji_mount, 640 and 640 included.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_kimono),
            "r_fusion_template_bg_kimono",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 640, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //兔子
        templateId = "editor_template_rabbit"
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_rabbit),
            "r_fusion_template_bg_rabbit",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 640, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //bird
        templateId = "editor_template_bird"
        // Same zeroed parameter set, but ending with 427 and 640, which the princess_room entry
        // also uses.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_bird),
            "r_fusion_template_bg_bird",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 427, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        templateId = "editor_template_butterfly_cloth"
        // Reuses R.string.editor_template_butterfly, the butterfly entry's third-argument string,
        // and its 542 and 769, so both entries get the same localized name. It differs in its list
        // string and in using a full-range rect instead of 0.2, 0.2, 0.8, 1.0.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_butterfly),
            "r_fusion_template_bg_7_1",
            arrayListOf("r_fusion_template_fg_butterfly_cloth"),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0.400f, false, false, 0.500f, 0.30000f, 11, 542, 769),
        TemplateType.TEMPLATE_TYPE_FUSION)

        //公主房
        templateId = "editor_template_princess_room"
        // Zeroed parameter set ending with 427 and 640, matching the bird entry.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_princess_room),
            "r_fusion_template_bg_princess_room",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 427, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //辰砂
        templateId = "editor_template_cinnabar"
        // Zeroed parameter set ending with 480 and 640, matching the palace entry.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_cinnabar),
            "r_fusion_template_bg_cinnabar",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 480, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        templateId = "editor_template_palace"
        // Same TemplateParams values as cinnabar; only the id, name and third-argument string
        // differ.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_palace),
            "r_fusion_template_bg_palace",
            arrayListOf(),
            TemplateParams(false, RectF(0f, 0f, 1f, 1f), 0f, false, false, 0f, 0f, 0, 480, 640),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //万圣节1
        templateId = "editor_template_halloween_1"
        // A fusion entry whose third, sixth and seventh floats and eighth integer are all zero
        // even though its rect is not full range. Its list holds two strings, and its 1024 is the
        // largest second-to-last integer in this block.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_halloween_1),
            "r_fusion_template_bg_3_1",
            arrayListOf("r_fusion_template_fg_3_1", "r_fusion_template_fg_3_2"),
            TemplateParams(
                false,
                RectF(0.129f, 0.225f, 0.870f, 0.825f),
                0.000f,
                false,
                false,
                0.000f,
                0.00000f,
                0,
                697,
                1024
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )

        //万圣节2
        templateId = "editor_template_halloween_2"
        // Identical to halloween_1 apart from its id, name and strings. The init block makes 42
        // puts; the map ends with 42 entries only if the two getId() keys differ from each other
        // and from every literal id.
        templates[templateId] = TemplateImageSource(
            templateId,
            AppStorage.application.getString(R.string.editor_template_halloween_2),
            "r_fusion_template_bg_4_1",
            arrayListOf("r_fusion_template_fg_4_1", "r_fusion_template_fg_4_2"),
            TemplateParams(
                false,
                RectF(0.129f, 0.225f, 0.870f, 0.825f),
                0.000f,
                false,
                false,
                0.000f,
                0.00000f,
                0,
                697,
                1024
            ),
            TemplateType.TEMPLATE_TYPE_FUSION
        )
    }
}
