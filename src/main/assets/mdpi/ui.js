{
"imagePath": "ui.png",
"SubTexture": [
{
"name": "PumpkinDay",
"x": "2",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "PumpkinNightBody",
"x": "50",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "PumpkinNightInnerGlow",
"x": "98",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "_",
"x": "146",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "android-crumb",
"x": "194",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "android-crumb-selected",
"x": "242",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "antenna",
"x": "290",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "arrow1",
"x": "338",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "close-button",
"x": "386",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "crown",
"x": "434",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "cursor-current",
"x": "482",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "cursor-current-focused",
"x": "530",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "cursor-live",
"x": "578",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "cursor-live-focused",
"x": "626",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "cursor-tv",
"x": "674",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "day-tile-separator",
"x": "722",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "down-arrow",
"x": "770",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "expand-mark",
"x": "818",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "finger",
"x": "866",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "geo-location-arrow",
"x": "914",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "glow",
"x": "962",
"y": "2",
"width": "44",
"height": "44"
},
{
"name": "holy",
"x": "2",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "ic_alarm_off",
"x": "50",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "ic_circle_container_24dp",
"x": "98",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "ic_more_vert_white_24dp",
"x": "146",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "ic_refresh_white_24dp",
"x": "194",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "ic_snooze",
"x": "242",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "key",
"x": "290",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "landscape",
"x": "338",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_",
"x": "386",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_1",
"x": "434",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_2",
"x": "482",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_3",
"x": "530",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_4",
"x": "578",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lightening_5",
"x": "626",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "live-button-up",
"x": "674",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "live-mark",
"x": "722",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "live-rewind",
"x": "770",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "lock",
"x": "818",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "moon_back",
"x": "866",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_",
"x": "914",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_00",
"x": "962",
"y": "50",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_01",
"x": "2",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_02",
"x": "50",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_03",
"x": "98",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_04",
"x": "146",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_05",
"x": "194",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_06",
"x": "242",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_07",
"x": "290",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_08",
"x": "338",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_09",
"x": "386",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_10",
"x": "434",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_11",
"x": "482",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_12",
"x": "530",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_13",
"x": "578",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_14",
"x": "626",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_15",
"x": "674",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_16",
"x": "722",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_17",
"x": "770",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_18",
"x": "818",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_19",
"x": "866",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_20",
"x": "914",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_21",
"x": "962",
"y": "98",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_22",
"x": "2",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_23",
"x": "50",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_24",
"x": "98",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_25",
"x": "146",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_26",
"x": "194",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_27",
"x": "242",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_28",
"x": "290",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "moon_phase_29",
"x": "338",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "options",
"x": "386",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "pencil",
"x": "434",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "plane1",
"x": "482",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "plane_red_light",
"x": "530",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "plane_trace_1",
"x": "578",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "puff2",
"x": "626",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "rect",
"x": "674",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "reload",
"x": "722",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "round-rect",
"x": "770",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "round-tab",
"x": "818",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "simple_bird",
"x": "866",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "sunrise",
"x": "914",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "sunset",
"x": "962",
"y": "146",
"width": "44",
"height": "44"
},
{
"name": "swipe_arrow",
"x": "2",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "temperature-indicator-rect-with-expand-mark",
"x": "50",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "time-stripe-round",
"x": "98",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "wait_logo",
"x": "146",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon",
"x": "194",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_00",
"x": "242",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_01",
"x": "290",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_02",
"x": "338",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_03",
"x": "386",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_04",
"x": "434",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_05",
"x": "482",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_06",
"x": "530",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_07",
"x": "578",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_08",
"x": "626",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_09",
"x": "674",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_10",
"x": "722",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_11",
"x": "770",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_12",
"x": "818",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_13",
"x": "866",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_14",
"x": "914",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_15",
"x": "962",
"y": "194",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_16",
"x": "2",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_17",
"x": "50",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_18",
"x": "98",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_19",
"x": "146",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_20",
"x": "194",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_21",
"x": "242",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_22",
"x": "290",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_23",
"x": "338",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_24",
"x": "386",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_25",
"x": "434",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_26",
"x": "482",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_27",
"x": "530",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_28",
"x": "578",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_29",
"x": "626",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_30",
"x": "674",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_31",
"x": "722",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_32",
"x": "770",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_33",
"x": "818",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_34",
"x": "866",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_35",
"x": "914",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_36",
"x": "962",
"y": "242",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_37",
"x": "2",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_38",
"x": "50",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_39",
"x": "98",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_40",
"x": "146",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_41",
"x": "194",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_42",
"x": "242",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_43",
"x": "290",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_44",
"x": "338",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_45",
"x": "386",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_46",
"x": "434",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_47",
"x": "482",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_48",
"x": "530",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_49",
"x": "578",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_50",
"x": "626",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_51",
"x": "674",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_52",
"x": "722",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_53",
"x": "770",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_54",
"x": "818",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_55",
"x": "866",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_56",
"x": "914",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_57",
"x": "962",
"y": "290",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_58",
"x": "2",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icon_59",
"x": "50",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large",
"x": "98",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_00",
"x": "146",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_01",
"x": "194",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_02",
"x": "242",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_03",
"x": "290",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_04",
"x": "338",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_05",
"x": "386",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_06",
"x": "434",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_07",
"x": "482",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_08",
"x": "530",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_09",
"x": "578",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_10",
"x": "626",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_11",
"x": "674",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_12",
"x": "722",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_13",
"x": "770",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_14",
"x": "818",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_15",
"x": "866",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_16",
"x": "914",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_17",
"x": "962",
"y": "338",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_18",
"x": "2",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_19",
"x": "50",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_20",
"x": "98",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_21",
"x": "146",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_22",
"x": "194",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_23",
"x": "242",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_24",
"x": "290",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_25",
"x": "338",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_26",
"x": "386",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_27",
"x": "434",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_28",
"x": "482",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_29",
"x": "530",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_30",
"x": "578",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_31",
"x": "626",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_32",
"x": "674",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_33",
"x": "722",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_34",
"x": "770",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_35",
"x": "818",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_36",
"x": "866",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_37",
"x": "914",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_38",
"x": "962",
"y": "386",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_39",
"x": "2",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_40",
"x": "50",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_41",
"x": "98",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_42",
"x": "146",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_43",
"x": "194",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_44",
"x": "242",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_45",
"x": "290",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_46",
"x": "338",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_47",
"x": "386",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_48",
"x": "434",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_49",
"x": "482",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_50",
"x": "530",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_51",
"x": "578",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_52",
"x": "626",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_53",
"x": "674",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_54",
"x": "722",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_55",
"x": "770",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_56",
"x": "818",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_57",
"x": "866",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_58",
"x": "914",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "weather_icons_large_59",
"x": "962",
"y": "434",
"width": "44",
"height": "44"
},
{
"name": "wunderground_logo",
"x": "2",
"y": "482",
"width": "44",
"height": "44"
},
{
"name": "wunderground_logo_wait_screen",
"x": "50",
"y": "482",
"width": "44",
"height": "44"
},
{
"name": "reserved",
"x": "0",
"y": "512",
"width": "1024",
"height": "512"
}
]
}