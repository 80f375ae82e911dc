package com.evtanix.social.core.toolbox

import androidx.core.content.FileProvider

/**
 * @描述: [SocialCore]提供者
 */
internal class SocialProvider : FileProvider()
