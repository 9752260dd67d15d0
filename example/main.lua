-- The app's main.lua: uses each plug-in function and prints what comes back.
local analytics = require "plugin.firebase_analytics"
local messaging = require "plugin.firebase_messaging"
local remoteConfig = require "plugin.firebase_remote_config"

Runtime:addEventListener("notification", function(event)
  print("notification:", event.type, event.token)
end)

print("analytics.init:", analytics.init())
analytics.logEvent("level_up", { level = 3, character = "Ana", bonus = true })
analytics.logEvent("app_open")
analytics.setUserProperty("favorite_studio", "Paramount")
analytics.setUserProperty("favorite_studio", nil)
analytics.setUserId("player42")
print("analytics.getInstanceId:", analytics.getInstanceId())
print("analytics.logEvent with a nested table:", pcall(analytics.logEvent, "bad", { nested = {} }))

print("messaging.init:", messaging.init())

print("remoteConfig.init before any fetch:", remoteConfig.init())
remoteConfig.setDeveloperMode()
remoteConfig.fetch(function(success)
  print("remoteConfig.fetch:", success)
  print("remoteConfig.activateFetched:", remoteConfig.activateFetched())
  print("remoteConfig.activateFetched again:", remoteConfig.activateFetched())
  print("remoteConfig.init:", remoteConfig.init())
  print("welcome_message:", remoteConfig.getString("welcome_message"))
  print("starting_cash:", remoteConfig.getNumber("starting_cash"))
  print("double_rewards:", remoteConfig.getBoolean("double_rewards"))
  print("missing_key:", remoteConfig.getString("missing_key"))
end)
